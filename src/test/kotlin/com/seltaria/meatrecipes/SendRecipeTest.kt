/*
 * Robolectric tests of sending a new recipe. Each test creates and signs in a user with a display
 * name and photo uri, opens SendRecipeActivity, fills the title and sometimes ingredients and
 * steps, and taps Ready. A successful send writes Image/<title>.jpg and Text/<title>.txt below
 * storage/meat-recipes/NewRecipes, which tearDown deletes along with signing out; a missing title
 * or photo must show a message and write nothing. Photos come from a gallery pick answered with
 * receiveResult, or from a camera whose output file the test writes itself as a sideways JPEG.
 * Gallery, a test content provider, serves rows with no file path.
 */
package com.seltaria.meatrecipes

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.ExifInterface
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import dil.meat_recipe.R
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SendRecipeTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A relative path, so it resolves against the test run's working directory.
     */
    private val sent = File("storage/meat-recipes/NewRecipes")

    @After
    fun tearDown() {
        FirebaseAuth.getInstance().signOut()
        // Deleting the outputs lets refusesWithoutTitleOrPhoto check that the folder does not
        // exist at all.
        sent.deleteRecursively()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Flattens the view tree depth-first, placing each group before its children, so tap and
     * fields meet views in that order.
     */
    private fun views(view: View): List<View> =
        if (view is ViewGroup) listOf(view) + (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else listOf(view)

    /**
     * Clicks the first TextView whose text equals text exactly; first throws
     * NoSuchElementException when nothing matches.
     */
    private fun tap(activity: Activity, text: String) =
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text }.performClick()

    // Types into a field as a person does: the field is focused first, and keeps its text when the focus moves on
    private fun type(field: EditText, text: String) {
        field.requestFocus()
        field.setText(text)
    }

    /**
     * Returns the edit fields under the layout in tree order, so zipping with a list fills them
     * top-down; zip stops at the shorter of the two.
     */
    private fun fields(activity: Activity, layout: Int): List<EditText> =
        views(activity.findViewById(layout)).filterIsInstance<EditText>()

    private fun open(email: String): Activity {
        // currentUser is read on the next line without waiting for this task, so the sign-up must
        // have signed the user in by then.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1")
        // The display name and photo uri set here return as the signature line of the text file
        // and as the Users/<uid>/photoUrl value checked in sendsPhotoAndTextFromTheGallery.
        FirebaseAuth.getInstance().currentUser!!.updateProfile(UserProfileChangeRequest.Builder()
            .setDisplayName("Sam Cook").setPhotoUri(Uri.parse("https://photos.example/sam.jpg")).build())
        val activity = Robolectric.buildActivity(SendRecipeActivity::class.java, Intent(app, SendRecipeActivity::class.java)).setup().get()
        idle()
        return activity
    }

    private fun pick(activity: Activity, picture: Uri) {
        // The read permission is granted before the image is tapped, so it is already in place
        // when the gallery is chosen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.imageRecipe).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonGallery).performClick()
        // Answers the picker's request with RESULT_OK and the picture uri as the result data.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picture))
    }

    // The camera writes a 40x20 picture lying on its side to the file behind the output uri (cache-path ".")
    private fun camera(activity: Activity): Intent {
        // FileProvider keeps the cache folder of the run's first test, and each test has its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers a camera app for ACTION_IMAGE_CAPTURE so the capture intent resolves in the
        // package manager.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "Camera" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        activity.findViewById<View>(R.id.imageRecipe).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonCamera).performClick()
        val shot = shadowOf(activity).nextStartedActivityForResult
        // Only the last segment of the screen's output uri is used, as the file name inside the
        // app's cache folder.
        val output = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val picture = File(app.cacheDir, output.lastPathSegment!!)
        // The image is 40 pixels wide and 20 high, saved as a JPEG at quality 90.
        picture.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // EXIF orientation 6 marks the image as needing a 90 degree clockwise turn, so an upright
        // copy is 20 wide and 40 high.
        ExifInterface(picture.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }
        return shot.intent
    }

    @Test
    fun sendsPhotoAndTextFromTheGallery() {
        val activity = open("sam@example.com")
        // The four known bytes let the sent image be compared byte for byte, which shows the
        // gallery file is sent unchanged.
        val picture = File("data/data/dil.meat_recipe/goulash.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1, 2, 3, 4)) }
        pick(activity, Uri.fromFile(picture))

        type(activity.findViewById(R.id.textTitle), "Goulash")
        tap(activity, app.getString(R.string.textAddIngredient))
        // zip fills only as many ingredient fields as exist, up to the two names given.
        fields(activity, R.id.layoutIngredients).zip(listOf("Beef", "Onion")).forEach { (f, t) -> type(f, t) }
        tap(activity, app.getString(R.string.textAddStep))
        fields(activity, R.id.layoutDirections).zip(listOf("Fry", "Stew")).forEach { (f, t) -> type(f, t) }
        tap(activity, app.getString(R.string.textReady))
        idle()

        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        assertArrayEquals(picture.readBytes(), File(sent, "Image/Goulash.jpg").readBytes())
        // Expected file: the title, the ingredients header, a blank line, one line per ingredient,
        // a blank line, the directions header, a blank line, the steps numbered from 1, a blank
        // line, the author name and the uid; joining with a trailing empty item makes the file end
        // in CRLF.
        val text = listOf("Goulash", app.getString(R.string.textIngr), "", "Beef", "Onion", "",
            app.getString(R.string.textDirect), "", "1. Fry", "2. Stew", "", "Sam Cook", uid, "")
        assertEquals(text.joinToString("\r\n"), File(sent, "Text/Goulash.txt").readText())
        assertTrue(AppStart.texts(activity.window.decorView).contains(app.getString(R.string.textSendSuccesfull)))
        var photoUrl: Any? = null
        // Reads the value once through a single-value listener, then idles so the callback has run
        // before the assertion.
        FirebaseDatabase.getInstance().reference.child("Users").child(uid).child("photoUrl")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) { photoUrl = snapshot.value }
                override fun onCancelled(error: DatabaseError) {}
            })
        idle()
        assertEquals("https://photos.example/sam.jpg", photoUrl)
    }

    @Test
    fun refusesWithoutTitleOrPhoto() {
        val activity = open("rosa@example.com")
        // The first tap, with no title, must stop at the title message; the second, with a title
        // but no photo, at the photo message.
        tap(activity, app.getString(R.string.textReady))
        idle()
        assertTrue(AppStart.texts(activity.window.decorView).contains(app.getString(R.string.noEnterTitleRecipe)))
        type(activity.findViewById(R.id.textTitle), "Goulash")
        tap(activity, app.getString(R.string.textReady))
        idle()
        assertTrue(AppStart.texts(activity.window.decorView).contains(app.getString(R.string.noPhoto)))
        assertFalse(sent.exists())
    }

    @Test
    fun cameraPhotoIsTurnedUpright() {
        val activity = open("max@example.com")
        // The camera result carries no data, so the photo is known only through the output uri the
        // screen passed to the camera.
        shadowOf(activity).receiveResult(camera(activity), Activity.RESULT_OK, null)

        type(activity.findViewById(R.id.textTitle), "Chops")
        tap(activity, app.getString(R.string.textReady))
        idle()
        val sentImage = ImageIO.read(File(sent, "Image/Chops.jpg"))
        // A width of 20 and a height of 40 show the 40x20 shot was turned by its EXIF orientation
        // before sending.
        assertEquals(listOf(20, 40), listOf(sentImage.width, sentImage.height))
    }

    @Test
    fun cameraPhotoOfAScreenMadeAnewIsNotTakenAsSet() {
        open("lea@example.com")
        // A second screen for the same signed-in user; the camera is started from this one.
        val controller = Robolectric.buildActivity(SendRecipeActivity::class.java, Intent(app, SendRecipeActivity::class.java)).setup()
        camera(controller.get())
        // recreate returns a new activity instance, and the camera result must then reach that new
        // instance.
        val activity = controller.recreate().get() // turned while the camera was open
        // Delivered directly, with request code 0 and no data, to the recreated screen; Ready must
        // still report that there is no photo.
        activity.onActivityResult(0, Activity.RESULT_OK, null)
        type(activity.findViewById(R.id.textTitle), "Ribs")
        tap(activity, app.getString(R.string.textReady))
        idle()
        assertTrue(AppStart.texts(activity.window.decorView).contains(app.getString(R.string.noPhoto)))
    }

    @Test
    fun titleWithASlashIsSent() {
        val activity = open("noor@example.com")
        pick(activity, Uri.fromFile(File("data/data/dil.meat_recipe/stew.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }))
        type(activity.findViewById(R.id.textTitle), "Beef/pork stew")
        tap(activity, app.getString(R.string.textReady))
        idle()
        // The slash is kept in the path, so the text file lands in a Beef subfolder below Text and
        // must begin with the full title and CRLF.
        assertTrue(File(sent, "Text/Beef/pork stew.txt").readText().startsWith("Beef/pork stew\r\n"))
        assertTrue(AppStart.texts(activity.window.decorView).contains(app.getString(R.string.textSendSuccesfull)))
    }

    @Test
    fun galleryRowWithoutAFilePathIsNoPhoto() {
        // Registers Gallery under the authority gallery.example, so the content uris below resolve
        // to it.
        Robolectric.buildContentProvider(Gallery::class.java).create("gallery.example")
        val activity = open("ana@example.com")
        type(activity.findViewById(R.id.textTitle), "Kebab")
        // One uri yields a row holding only _id and the other an empty cursor; after each, Ready
        // must still report that there is no photo.
        for (picture in listOf("content://gallery.example/images/1", "content://gallery.example/none")) {
            pick(activity, Uri.parse(picture))
            tap(activity, app.getString(R.string.textReady))
            idle()
            assertTrue(AppStart.texts(activity.window.decorView).contains(app.getString(R.string.noPhoto)))
        }
    }

    // A gallery whose row has no file path column, or that has no row ("none")
    class Gallery : ContentProvider() {
        override fun onCreate() = true
        /**
         * For the segment none, the cursor has a DATA column but no rows; for any other uri it has
         * a single row with only an _id of 1.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor =
            if (uri.lastPathSegment == "none") MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA))
            else MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(1)) }
        /**
         * The remaining provider operations do nothing: they give no type, insert nothing and
         * report zero rows changed.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
