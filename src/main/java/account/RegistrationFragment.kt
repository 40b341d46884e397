/*
 * Signs users in or registers them with Firebase Authentication through three routes: Google,
 * Facebook, and email with password. Each route first shows a terms dialog with a WebView, and
 * only its accept button starts the route. Google returns through onActivityResult to
 * firebaseAuthWithGoogle. Facebook results reach the LoginButton callback through callbackManager
 * and then go to firebaseAuthWithFacebook. Email uses a bottom sheet held in createSignInDialog.
 * An auth state listener, attached only between onStart and onStop, calls the host activity's
 * onBackPressed once a user is signed in, so the screen closes after any route succeeds.
 */
package account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.seltaria.meatrecipes.HomeActivity
import com.seltaria.meatrecipes.RegistrationActivity
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.facebook.FacebookSdk
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import dil.meat_recipe.R

/**
 * Must be hosted by RegistrationActivity when its "fromActivity" argument is "Recipe", and by
 * HomeActivity otherwise, because the listener and the nav bar button cast the activity to those
 * types.
 */
class RegistrationFragment : Fragment() {

    /**
     * Assigned in onAttach. It is read by the keyboard, snackbar and task-listener code, so those
     * must not run before the fragment is attached.
     */
    private lateinit var mActivity: FragmentActivity
    private lateinit var mainView: View
    private lateinit var authListener: FirebaseAuth.AuthStateListener
    private lateinit var auth: FirebaseAuth
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * This is the request code for the Google sign-in activity. onActivityResult hands every other
     * code to the Facebook callback manager.
     */
    private var googleSignInRequestCode = 1
    /**
     * Created in onCreateView and fed from onActivityResult. It is the only path by which Facebook
     * login results reach the LoginButton callback.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var loginButton: LoginButton
    private lateinit var facebookButton: CardView
    /**
     * Reassigned to a new bottom sheet each time an email terms dialog is accepted.
     * showErrorMessage, hideDialogKeyboard and onEmailSubmit all read it, so they throw
     * UninitializedPropertyAccessException if no sheet has been built yet.
     */
    private lateinit var createSignInDialog: Dialog
    private lateinit var context: Context
    /**
     * Set in the Facebook onSuccess callback before firebaseAuthWithFacebook runs, which then
     * reads it as the profile photo.
     */
    private lateinit var imageForFacebook: Uri
    /**
     * Holds the "fromActivity" argument. The value "Recipe" selects the RegistrationActivity host
     * and the review-prompt text; any other value, including empty, means the HomeActivity layout.
     */
    private var fromActivity = ""

    /**
     * Hides the soft keyboard of the activity window. It does nothing when no view in that window
     * has focus.
     */
    private fun hideKeyboard(){
        val imm = mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (mActivity.currentFocus?.windowToken != null) {
            imm.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken, 0)
        }
    }

    /**
     * Hides the keyboard for the focused view inside the bottom sheet's own window. It is needed
     * because that window is separate from the activity's. With no focused view it does nothing.
     */
    private fun hideDialogKeyboard(){
        val imm = createSignInDialog.window!!.decorView.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val v: View? = createSignInDialog.window!!.currentFocus
        v?.also { vFocus -> imm.hideSoftInputFromWindow(vFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
    }

    /**
     * Captures the host activity as early as possible so that later callbacks can use mActivity
     * without calling requireActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    /**
     * Creates the Firebase account and then sets the display name. The listener is bound to
     * mActivity, so it is not delivered after that activity stops.
     */
    private fun signUpWithEmail(email: String, password: String, username: String){
        auth.createUserWithEmailAndPassword(email, password)
            .addOnCompleteListener(mActivity) {
                if (it.isSuccessful) {
                    val user = auth.currentUser
                    val profileUpdates = UserProfileChangeRequest.Builder()
                        .setDisplayName(username)
                        .build()

                    // The profile update runs in the background. The sheet is dismissed right
                    // after, without waiting for this update, and a failed update is not reported.
                    user!!.updateProfile(profileUpdates).addOnCompleteListener{task ->
                        if (task.isSuccessful){
                            Log.d("", "User profile updated.")
                        }
                    }
                    createSignInDialog.dismiss()
                    hideKeyboard()
                }
                else if (it.exception != null) {
                    // showErrorMessage also dismisses the bottom sheet, so after a failure the
                    // user must reopen the dialog to try again.
                    showErrorMessage(it.exception!!.localizedMessage!!.toString())
                }
            }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential. A successful sign-in also fires the
     * auth state listener, which closes the screen.
     */
    private fun firebaseAuthWithGoogle(idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(requireActivity()) { task ->
                if (task.isSuccessful) {
                    // The token is saved under key "id" in the private "googlesign" preferences
                    // only after Firebase accepts it. apply writes to disk asynchronously.
                    val sharedPref = mActivity.getSharedPreferences("googlesign", Context.MODE_PRIVATE)
                    with (sharedPref.edit()) {
                        putString("id", idToken)
                        apply()
                    }
                } else {
                    // Uses showErrorSnackbar rather than showErrorMessage because this flow never
                    // builds createSignInDialog.
                    showErrorSnackbar(task.exception!!.localizedMessage!!.toString())
                }
            }
    }

    /**
     * Signs in to Firebase with the Facebook access token. On success it sets the user's photo to
     * imageForFacebook, which must already be assigned.
     */
    private fun firebaseAuthWithFacebook(token: AccessToken) {
        auth.signInWithCredential(FacebookAuthProvider.getCredential(token.token))
            .addOnCompleteListener(requireActivity()) { task ->
                if (!task.isSuccessful) {
                    showErrorSnackbar(task.exception!!.localizedMessage!!.toString())
                }

                if (task.isSuccessful){
                    val user = auth.currentUser
                    // The update result is ignored, and the sign-in itself has already triggered
                    // the auth state listener.
                    user?.updateProfile(UserProfileChangeRequest.Builder().setPhotoUri(imageForFacebook).build())
                        ?.addOnCompleteListener{ }
                }
            }
    }

    /**
     * Sets up Firebase and the Google client once per fragment instance, before the view exists,
     * so the button handlers can rely on both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = requireContext()
        // Missing arguments or a missing key both give "", so fromActivity is never null.
        fromActivity = arguments?.getString("fromActivity","") ?: ""
        auth = Firebase.auth
        // requestIdToken with the web client ID makes the Google account carry an ID token, which
        // firebaseAuthWithGoogle needs. requestEmail adds the email address.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(context, gso)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so layout params on the root of the layout are not applied
        // from a container.
        mainView = inflater.inflate(R.layout.fragment_registration, null)
        // Stored in a field so that onStop can remove the same instance that onStart added.
        authListener = FirebaseAuth.AuthStateListener {
            if (it.currentUser != null) {
                if (fromActivity == "Recipe") {
                    (activity as RegistrationActivity).onBackPressed()
                }
                else {
                    (activity as HomeActivity).onBackPressed()
                }
            }
        }

        mainView.findViewById<CardView>(R.id.buttonGoogle).setOnClickListener{
            showGoogleTermsDialog()
        }

        // The SDK is initialised before the callback manager and LoginButton are set up below.
        FacebookSdk.sdkInitialize(requireContext())
        facebookButton = mainView.findViewById<CardView>(R.id.buttonFacebookCustom)
        callbackManager = CallbackManager.Factory.create()
        loginButton = mainView.findViewById(R.id.buttonFacebook)
        loginButton.setPermissions("email", "public_profile")
        // The onCancel and onError handlers are empty, so a cancelled or failed Facebook login
        // shows nothing to the user.
        loginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                imageForFacebook = Uri.parse("https://graph.facebook.com/${loginResult.accessToken.userId}/picture?type=large")
                firebaseAuthWithFacebook(loginResult.accessToken)
            }
            override fun onCancel() { }
            override fun onError(error: FacebookException) { }
        })

        // The user taps the custom card, and the SDK LoginButton is only clicked in code after the
        // terms are accepted.
        facebookButton.setOnClickListener{
            val dialog = Dialog(context)
            dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_term_accept)
            dialog.setCancelable(true)
            val webView = dialog.findViewById<WebView>(R.id.webView)
            val metrics =  resources.displayMetrics
            val layoutParams = webView.layoutParams
            // Integer arithmetic runs left to right. With a 1920-pixel-tall screen, 1920 × 2 =
            // 3840, and 3840 / 3 = 1280 pixels for the WebView.
            layoutParams.height = (metrics.heightPixels * 2/3)
            webView.layoutParams = layoutParams
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = TermsWebViewClient()

            webView.loadUrl("https://app-publisher.example/terms.html")
            val decline = dialog.findViewById<TextView>(R.id.decline)
            decline.setOnClickListener{
                dialog.cancel()
            }

            val accept = dialog.findViewById<TextView>(R.id.accept)
            accept.setOnClickListener{
                dialog.cancel()
                // Starts the Facebook login. Its result comes back through onActivityResult to
                // callbackManager and then to onSuccess.
                loginButton.performClick()
            }

            dialog.show()
        }

        mainView.findViewById<TextView>(R.id.buttonRegister).setOnClickListener {
            showEmailTermsDialog()
        }

        mainView.findViewById<ConstraintLayout>(R.id.buttonEmailEnter).setOnClickListener {
            showSignInTermsDialog()
        }

        val navBarButton = mainView.findViewById<ImageView>(R.id.navBarButton)
        navBarButton.setOnClickListener{
            (activity as HomeActivity).closeDrawer()
        }

        // Opened from a recipe, the screen hides the drawer button and shows the leave-a-review
        // prompt instead.
        if (fromActivity == "Recipe"){
            navBarButton.visibility = View.INVISIBLE
            val textView = mainView.findViewById<TextView>(R.id.textView1)
            textView.text = getString(R.string.textRegisterToLeaveReview)
        }

        mainView.findViewById<TextView>(R.id.buttonPrivacy).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app-publisher.example/fb-privacy-policy.html")))
        }

        return mainView
    }

    /**
     * Google results are matched by request code. Everything else is passed to the Facebook SDK,
     * which ignores codes it does not own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == googleSignInRequestCode) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled, so that
                // case lands in the catch block as a snackbar.
                val account = task.getResult(ApiException::class.java)!!
                Log.d("", "firebaseAuthWithGoogle:" + account.id)
                firebaseAuthWithGoogle(account.idToken!!)
            } catch (e: ApiException) {
                Log.w("TAG", "Google sign in failed", e)
                showErrorSnackbar(e.localizedMessage.toString())
            }
        }
        else{
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Shows the terms dialog for email registration. Accepting it builds a new bottom sheet whose
     * Done key and button both lead to onEmailSubmit.
     */
    private fun showEmailTermsDialog(){
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_term_accept)
        dialog.setCancelable(true)
        val webView = dialog.findViewById<WebView>(R.id.webView)
        val metrics =  resources.displayMetrics
        val layoutParams = webView.layoutParams
        layoutParams.height = (metrics.heightPixels * 2/3)
        webView.layoutParams = layoutParams
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = TermsWebViewClient()
        webView.loadUrl("https://app-publisher.example/terms.html")
        val decline = dialog.findViewById<TextView>(R.id.decline)
        decline.setOnClickListener{
            dialog.cancel()
        }

        val accept = dialog.findViewById<TextView>(R.id.accept)
        accept.setOnClickListener{
            dialog.cancel()
            // Built with the fragment context. The sign-in variant uses requireActivity instead.
            createSignInDialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
            createSignInDialog.setContentView(R.layout.dialog_register_email)
            createSignInDialog.setCancelable(true)
            val buttonRegister = createSignInDialog.findViewById<Button>(R.id.registerButton)
            val editPassword = createSignInDialog.findViewById<EditText>(R.id.textPassword)
            // Only the Done action is consumed. Returning false lets other editor actions keep
            // their default handling.
            editPassword.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onEmailSubmit()
                    true
                } else {
                    false
                }
            }

            buttonRegister.setOnClickListener{
                onEmailSubmit()
            }

            hideKeyboard()
            createSignInDialog.show()
        }

        dialog.show()
    }

    /**
     * Reuses the registration layout for sign-in: it relabels the button, hides the username field
     * and validates email and password inline.
     */
    private fun showSignInTermsDialog(){
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_term_accept)
        dialog.setCancelable(true)
        val webView = dialog.findViewById<WebView>(R.id.webView)
        val metrics =  resources.displayMetrics
        val layoutParams = webView.layoutParams
        layoutParams.height = (metrics.heightPixels * 2/3)
        webView.layoutParams = layoutParams
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = TermsWebViewClient()
        webView.loadUrl("https://app-publisher.example/terms.html")
        val decline = dialog.findViewById<TextView>(R.id.decline)
        decline.setOnClickListener{
            dialog.cancel()
        }

        val accept = dialog.findViewById<TextView>(R.id.accept)
        accept.setOnClickListener{
            dialog.cancel()
            createSignInDialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
            createSignInDialog.setContentView(R.layout.dialog_register_email)
            createSignInDialog.setCancelable(true)
            val buttonRegister = createSignInDialog.findViewById<Button>(R.id.registerButton)
            buttonRegister.text = getString(R.string.textSignIn)
            val editPassword = createSignInDialog.findViewById<EditText>(R.id.textPassword)
            val editEmail = createSignInDialog.findViewById<EditText>(R.id.textEmail)
            val editTextUserName = createSignInDialog.findViewById<EditText>(R.id.textUsername)
            // GONE removes the field from the layout, so sign-in asks only for email and password.
            editTextUserName.visibility = View.GONE
            editPassword.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (editEmail.length() > 0) {
                        if (editPassword.length() > 0) {
                            signInWithEmail(editEmail.text.toString().trim({ it <= ' ' }), editPassword.text.toString())
                        }
                        else {
                            showErrorMessage(getText(R.string.textNoPassword) as String)
                        }
                    }
                    else {
                        showErrorMessage(getText(R.string.textNoEmail) as String)
                    }
                    true
                } else {
                    false
                }
            }

            buttonRegister.setOnClickListener{
                if (editEmail.length() > 0){
                    if (editPassword.length() > 0){
                        signInWithEmail(editEmail.text.toString().trim({ it <= ' ' }), editPassword.text.toString())
                    }
                    else{
                        showErrorMessage(getText(R.string.textNoPassword) as String)
                    }
                }
                else{
                    showErrorMessage(getText(R.string.textNoEmail) as String)
                }
            }

            hideKeyboard()
            createSignInDialog.show()
        }

        dialog.show()
    }

    /**
     * Does not touch createSignInDialog, so the Google and Facebook paths can use it when no
     * bottom sheet was ever built.
     */
    private fun showErrorSnackbar(error: String){
        val snackBar = Snackbar.make(mActivity.findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT)
        snackBar.show()
    }

    /**
     * Closes the keyboard and the bottom sheet before showing the message on the activity content
     * view, so the snackbar is not hidden behind the sheet.
     */
    private fun showErrorMessage(error: String){
        hideDialogKeyboard()
        createSignInDialog.dismiss()
        val snackBar = Snackbar.make(mActivity.findViewById(android.R.id.content), error, Snackbar.LENGTH_SHORT)
        snackBar.show()
    }

    /**
     * Accepting the terms launches the Google account picker. Its result is routed back through
     * onActivityResult using googleSignInRequestCode.
     */
    private fun showGoogleTermsDialog(){
        val dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_term_accept)
        dialog.setCancelable(true)
        val webView = dialog.findViewById<WebView>(R.id.webView)
        val metrics =  resources.displayMetrics
        val layoutParams = webView.layoutParams
        layoutParams.height = (metrics.heightPixels * 2/3)
        webView.layoutParams = layoutParams
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = TermsWebViewClient()
        webView.loadUrl("https://app-publisher.example/terms.html")
        val decline = dialog.findViewById<TextView>(R.id.decline)
        decline.setOnClickListener{
            dialog.cancel()
        }

        val accept = dialog.findViewById<TextView>(R.id.accept)
        accept.setOnClickListener{
            dialog.cancel()
            val signInIntent = googleSignInClient.signInIntent
            startActivityForResult(signInIntent, googleSignInRequestCode)
        }

        dialog.show()
    }

    /**
     * On success it only dismisses the sheet. Closing the screen is left to the auth state
     * listener.
     */
    private fun signInWithEmail(email: String, password: String){
        auth.signInWithEmailAndPassword(email, password)
            .addOnCompleteListener(mActivity) {
                if (it.isSuccessful) {
                    createSignInDialog.dismiss()
                    hideKeyboard()
                } else {
                    if (it.exception != null) {
                        showErrorMessage(it.exception!!.localizedMessage!!.toString())
                    }
                }
            }
    }

    /**
     * Reads the fields from the current bottom sheet. It is only called from listeners set up
     * after that sheet was built.
     */
    private fun onEmailSubmit(){
        val editPassword = createSignInDialog.findViewById<EditText>(R.id.textPassword)
        val editEmail = createSignInDialog.findViewById<EditText>(R.id.textEmail)
        val editUsername = createSignInDialog.findViewById<EditText>(R.id.textUsername)
        // Checks run in the order email, password, username, and only the first empty field is
        // reported. For example, with an email but no password it shows textNoPassword and skips
        // the username check. A field of only spaces passes, because length counts raw characters.
        if (editEmail.length() > 0){
            if (editPassword.length() > 0){
                if (editUsername.length() > 0) {
                    signUpWithEmail(editEmail.text.toString().trim({ it <= ' ' }), editPassword.text.toString(), editUsername.text.toString())
                }
                else{
                    showErrorMessage(getText(R.string.textNoUsername) as String)
                }
            }
            else{
                showErrorMessage(getText(R.string.textNoPassword) as String)
            }
        }
        else{
            showErrorMessage(getText(R.string.textNoEmail) as String)
        }
    }

    override fun onStart() {
        super.onStart()
        // Firebase calls the listener once when it is added, so returning to a started fragment
        // while signed in closes the screen at once.
        auth.addAuthStateListener(authListener)
    }

    override fun onStop() {
        // Removed before super.onStop so that no navigation is attempted while the fragment is
        // stopped.
        auth.removeAuthStateListener(authListener)
        super.onStop()
    }
}
