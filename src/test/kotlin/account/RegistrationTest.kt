/*
 * Exercises RegistrationActivity and the drawer's registration form with Firebase Auth and
 * Realtime Database. Every sign-in path passes through a terms dialog first. It then goes either
 * to an email bottom sheet or to the Google sign-in intent, whose result the test feeds back by
 * hand. Auth keeps its user between tests, so the @After hook signs out. submitEmail drives one
 * pass through the terms and the sheet, and shown collects the visible texts that error messages
 * are checked against.
 */
package account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.seltaria.meatrecipes.AppStart
import com.seltaria.meatrecipes.RecipeActivityTest
import com.seltaria.meatrecipes.RegistrationActivity
import com.seltaria.meatrecipes.WriteReviewActivity
import dil.meat_recipe.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RegistrationTest {
    private val app = RuntimeEnvironment.getApplication()

    // The Auth stand-in keeps its user for the whole run; later tests start signed out
    @After
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }

    /**
     * Runs the work queued on the main looper, so clicks, dialogs and their callbacks complete
     * before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Accepts the terms, then fills the bottom sheet and sends it
    private fun submitEmail(activity: Activity, button: Int, name: String?, email: String, password: String) {
        // The button must open the terms dialog, since the next line takes it as the latest
        // dialog.
        activity.findViewById<View>(button).performClick()
        // Accepting the terms opens the sheet, which then becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.accept).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // A null name leaves the username field alone, for sign-in sheets. An empty string still
        // sets it, which is how the missing-name error is reached.
        name?.let { sheet.findViewById<EditText>(R.id.textUsername).setText(it) }
        sheet.findViewById<EditText>(R.id.textEmail).setText(email)
        sheet.findViewById<EditText>(R.id.textPassword).setText(password)
        sheet.findViewById<View>(R.id.registerButton).performClick()
        idle()
    }

    /**
     * Only texts of shown views are collected, so a hidden error label does not count as
     * displayed.
     */
    private fun shown(activity: Activity) = AppStart.texts(activity.findViewById(android.R.id.content))

    @Test
    fun signUpWithEmailFromTheDrawer() {
        val home = AppStart.launch(null)
        // The drawer toggle has no id; it is found below as the first ImageButton among the
        // toolbar's children.
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // Without drawn frames the drawer would not finish sliding open.
        AppStart.slide(home)
        val drawer = home.findViewById<DrawerLayout>(R.id.drawerLayout)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        submitEmail(home, R.id.buttonRegister, "Tom Baker", "tom@example.com", "secret1")
        assertEquals("Tom Baker", FirebaseAuth.getInstance().currentUser!!.displayName)
        // Registering closes the drawer; drawing again lets the close slide finish before the
        // check.
        AppStart.slide(home)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Started from the drawer, a sign-up leaves the home screen running.
        assertFalse(home.isFinishing)
    }

    @Test
    fun googleSignInFromTheRecipeScreenFinishesAndReviewsUnderTheAccountName() {
        // A "fromActivity" of "Recipe" gives the screen its review prompt, and the assertions
        // below expect it to finish once signed in.
        val intent = Intent(app, RegistrationActivity::class.java).putExtra("fromActivity", "Recipe")
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        assertTrue(shown(activity).contains(app.getString(R.string.textRegisterToLeaveReview)))

        activity.findViewById<View>(R.id.buttonGoogle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.accept).performClick()
        // The Google button starts the sign-in intent for a result; the test takes that intent
        // from the shadow and answers it itself.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.intent.action)
        // These extras act as the picked account; its id token is what later lands in the
        // "googlesign" preferences.
        val account = Intent().putExtra("id", "108").putExtra("idToken", "token-108").putExtra("displayName", "Gina Cook")
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, account)
        idle()
        assertTrue(FirebaseAuth.getInstance().currentUser != null)
        // The value stored under "id" is the token, not the account id "108".
        assertEquals("token-108", app.getSharedPreferences("googlesign", Context.MODE_PRIVATE).getString("id", null))
        assertTrue(activity.isFinishing)

        // Opens recipe 11 to check that the new session carries into writing a review.
        val recipe = RecipeActivityTest.open(11)
        RecipeActivityTest.row(recipe, 0).findViewById<View>(R.id.addLayout).performClick()
        // The header's add-review click starts WriteReviewActivity; building it from that started
        // intent keeps its extras.
        val write = Robolectric.buildActivity(WriteReviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        write.findViewById<TextInputEditText>(R.id.textBody).setText("Juicy")
        val menu = write.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar's first menu item sends the review.
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // Reviews are stored under the recipe's six-digit number and the user's uid.
        val path = "posts/user-posts/000011/" + FirebaseAuth.getInstance().currentUser!!.uid
        assertEquals("Gina Cook", (RecipeActivityTest.stored(path) as Map<*, *>)["author"])
        // Removes the review so later tests that read posts do not see it.
        FirebaseDatabase.getInstance().reference.child(path).setValue(null)
    }

    @Test
    fun emailErrorsThenSignIn() {
        // Creating the account signs it in, so the signOut right after leaves an existing account
        // and no session.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "right1")
        signOut()
        val intent = Intent(app, RegistrationActivity::class.java).putExtra("fromActivity", "Recipe")
        val activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        activity.findViewById<View>(R.id.buttonRegister).performClick()
        val terms = ShadowDialog.getLatestDialog()
        // Declining only closes the terms: no sheet opens, so the latest dialog is still the terms
        // dialog.
        terms.findViewById<View>(R.id.decline).performClick()
        assertFalse(terms.isShowing)
        assertSame(terms, ShadowDialog.getLatestDialog())

        // Each submit reopens the terms and the sheet, so every case runs the full flow.
        submitEmail(activity, R.id.buttonRegister, "", "bob@example.com", "pw")
        assertTrue(shown(activity).contains(app.getString(R.string.textNoUsername)))
        submitEmail(activity, R.id.buttonRegister, "Ann", "ann@example.com", "pw")
        // The duplicate-account message comes from Auth's error text, not from a string resource.
        assertTrue(shown(activity).contains("The email address is already in use by another account."))
        submitEmail(activity, R.id.buttonEmailEnter, null, "", "right1")
        assertTrue(shown(activity).contains(app.getString(R.string.textNoEmail)))
        submitEmail(activity, R.id.buttonEmailEnter, null, "ann@example.com", "")
        assertTrue(shown(activity).contains(app.getString(R.string.textNoPassword)))
        submitEmail(activity, R.id.buttonEmailEnter, null, "ann@example.com", "wrong")
        assertTrue(shown(activity).contains("The password is invalid."))
        assertFalse(activity.isFinishing)

        // The test expects an address padded with spaces to sign in to the account created above.
        submitEmail(activity, R.id.buttonEmailEnter, null, " ann@example.com ", "right1")
        assertTrue(FirebaseAuth.getInstance().currentUser != null)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun googleSignInEndsAfterTheScreenIsRecreated() {
        val intent = Intent(app, RegistrationActivity::class.java).putExtra("fromActivity", "Recipe")
        // The controller is kept so the same screen can be recreated in the middle of the flow.
        val controller = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup()
        controller.get().findViewById<View>(R.id.buttonGoogle).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.accept).performClick()
        val signIn = shadowOf(controller.get()).nextStartedActivityForResult
        // Recreation replaces the activity instance. The sign-in result reaches the new instance
        // with the original request code, so finishing it cannot rely on state held only by the
        // old instance.
        controller.recreate()
        val account = Intent().putExtra("id", "109").putExtra("idToken", "token-109").putExtra("displayName", "Hal Roe")
        // callOnActivityResult is used instead of receiveResult because the activity that started
        // the intent no longer exists.
        shadowOf(controller.get()).callOnActivityResult(signIn.requestCode, Activity.RESULT_OK, account)
        idle()
        assertEquals("Hal Roe", FirebaseAuth.getInstance().currentUser?.displayName)
    }
}
