/*
 * Lets a signed-in user write a recipe with a title, a photo and any number of ingredient and
 * direction fields, then upload it to Firebase Storage. The photo comes from one of two sources,
 * and fileUri plus isPhotoSet carry the result to the share step. A camera photo is rotated by its
 * EXIF tag and re-saved as a cache JPEG; a gallery photo is used as picked. Each added input field
 * writes its text into the ingredients or directions list at a fixed index when it loses focus,
 * and buildRecipeText joins the non-blank entries. Sharing runs as a chain: the image upload, then
 * on success the text file upload and a photoUrl database write, with the sending flag blocking
 * back navigation meanwhile.
 */
package com.seltaria.meatrecipes

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.storage.FirebaseStorage
import com.joooonho.SelectableRoundedImageView

import dil.meat_recipe.R

import com.google.firebase.storage.ktx.storageMetadata

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.ArrayList

class SendRecipeActivity : AppCompatActivity() {
    private lateinit var context: Context
    private lateinit var auth: FirebaseAuth
    private lateinit var toolbar: Toolbar
    /**
     * Index that the next ingredient field will use in ingredients; it only grows, so a removed
     * field keeps its slot instead of shifting the later ones.
     */
    private var ingredientCount = 0
    private var directionCount = 0
    private lateinit var loadingPanel: RelativeLayout
    /**
     * One entry per ingredient field ever added, in creation order; removed fields leave ""
     * behind, which buildRecipeText skips.
     */
    private val ingredients = ArrayList<String>()
    private val directions = ArrayList<String>()
    /**
     * After the camera, first the file URI of the capture target and then that of the rotated
     * copy; after the gallery, the URI returned by the picker. shareRecipe reads it through
     * getRealPath.
     */
    private var fileUri: Uri? = null
    private lateinit var layoutIngredients : LinearLayout
    private lateinit var layoutDirections : LinearLayout
    private lateinit var imageView: SelectableRoundedImageView
    private lateinit var editTextTitle: TextInputEditText
    private lateinit var textLayout : ConstraintLayout
    /**
     * Set when a photo result arrives, and cleared if processing a camera result fails;
     * shareRecipe only tries to open fileUri when it is true.
     */
    private var isPhotoSet = false
    private lateinit var dialog: Dialog
    /**
     * True from the start of the image upload until a failure or the final text-upload result;
     * while true onBackPressed does nothing, so neither the toolbar arrow nor the back key can
     * leave mid-upload.
     */
    private var sending = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The keyboard starts hidden even though initViews later requests focus on the title.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        setContentView(R.layout.activity_send_recipe)
        context = this

        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(context,R.color.tintForToolbar))
        toolbar.setTitleTextAppearance(this, R.style.OpenSansTextAppearance)
        toolbar.setTitle(R.string.write_your_recipe)
        var upArrow = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_left_black_24dp, null)
        // The drawable is wrapped before tinting so the tint is applied through DrawableCompat.
        upArrow = DrawableCompat.wrap(upArrow!!)
        DrawableCompat.setTint(upArrow, ContextCompat.getColor(context,R.color.tintForToolbar))
        toolbar.navigationIcon = upArrow
        setSupportActionBar(toolbar)
        // Routes through onBackPressed, so the sending guard also covers the toolbar arrow.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        auth = FirebaseAuth.getInstance()

        initViews()
    }

    /**
     * Because initViews runs once from onCreate and both counters start at 0, the cleared lists
     * and the counters stay in step: the first ingredient and direction fields each get index 0.
     */
    private fun initViews() {
        loadingPanel = findViewById(R.id.loadingPanel)
        loadingPanel.visibility = RelativeLayout.INVISIBLE
        ingredients.clear()
        directions.clear()

        textLayout = findViewById(R.id.layoutWithText)
        imageView = findViewById(R.id.imageRecipe)
        imageView.setOnClickListener{checkPermissionAndShowDialog()}

        layoutIngredients = findViewById(R.id.layoutIngredients)
        layoutDirections = findViewById(R.id.layoutDirections)

        addIngredientField()
        addDirectionField()

        editTextTitle = findViewById(R.id.textTitle)
        // Focus lands on the title last, after the field setup above has run.
        editTextTitle.requestFocus()
    }

    /**
     * On API 23 and up, the dialog opens only once READ_EXTERNAL_STORAGE is granted. Otherwise a
     * request with code 1 is made, and onRequestPermissionsResult opens the dialog if it is
     * granted. Older versions grant permissions at install, so the dialog opens directly.
     */
    private fun checkPermissionAndShowDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE), 1) //permission_request_code==1
            } else {
                showImageDialog()
            }
        } else {
            showImageDialog()
        }
    }

    /**
     * Each button starts its picker and then cancels the dialog; the dialog field is replaced on
     * every call.
     */
    private fun showImageDialog() {
        dialog = Dialog(context)
        dialog.window!!.setBackgroundDrawableResource(R.drawable.transparent)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_imagesend)
        dialog.setCancelable(true)
        val buttonCamera = dialog.findViewById<TextView>(R.id.buttonCamera)
        val buttonGallery = dialog.findViewById<TextView>(R.id.buttonGallery)
        buttonCamera.setOnClickListener {
            takePhoto()
            dialog.cancel()
        }
        buttonGallery.setOnClickListener {
            pickFromGallery()
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * The camera app gets a FileProvider content URI to write into, while fileUri keeps a file URI
     * for the same temp file so onActivityResult can decode it by path. Request code 0 marks the
     * camera result. If no app handles the capture intent, nothing starts and fileUri stays
     * unchanged.
     */
    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        try {
            val tempFile = File.createTempFile("temppic", ".jpg", applicationContext.cacheDir)
            if (intent.resolveActivity(packageManager) != null) {
                val photoURI = FileProvider.getUriForFile(this, "dil.meat_recipe.provider", tempFile)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                fileUri = Uri.fromFile(tempFile)
                startActivityForResult(intent, 0)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Decodes the full image and returns a copy rotated about its centre by the EXIF orientation
     * tag. For example, ORIENTATION_ROTATE_90 gives 90 degrees, so a 4000x3000 capture comes back
     * as 3000x4000. If EXIF can't be read, the orientation is null and the rotation is 0, giving
     * an unrotated copy. The bounds pass supplies outWidth and outHeight, which match the decoded
     * size because both decodes use default options.
     */
    private fun decodeRotatedBitmap(path: String?): Bitmap {
        val boundsOptions = BitmapFactory.Options()
        boundsOptions.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, boundsOptions)
        val bitmapOptions = BitmapFactory.Options()
        val bitmap = BitmapFactory.decodeFile(path, bitmapOptions)
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(path!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val orientation = exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        val rotate: Int = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        val matrix = Matrix()
        matrix.setRotate(rotate.toFloat(), bitmap.width / 2.toFloat(), bitmap.height / 2.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, boundsOptions.outWidth, boundsOptions.outHeight, matrix, true)
    }

    /**
     * Only code 1, the storage permission, is handled; on a denial or an empty result nothing
     * happens, and the user must tap the image again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) { //permission_request_code
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showImageDialog()
            }
        }
    }

    /**
     * Request code 1 marks the gallery result; it shares its number with the permission request
     * but arrives through onActivityResult instead.
     */
    private fun pickFromGallery() {
        val intent =  Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 1)
    }

    private fun showSnackbar(text : String){
        val snackbar = Snackbar.make(findViewById<RelativeLayout>(R.id.mainLayout2), text, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    /**
     * Dispatches on the request code: 1 is the gallery and 0 is the camera. Cancelled results
     * change nothing, so an earlier photo stays in place.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            //Gallery
            isPhotoSet = true
            fileUri = data!!.data
            // Hides the layoutWithText view once a photo is shown.
            textLayout.visibility = View.INVISIBLE
            val requestOptions = RequestOptions().centerCrop().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            val requestBuilder: RequestBuilder<Drawable> = Glide.with(this)
                .load(fileUri)
                .apply(requestOptions)
            requestBuilder.into(imageView)
        }
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            try {
                isPhotoSet = true
                // fileUri here is still the file URI set in takePhoto, so its path points at the
                // camera output.
                val bitmap = decodeRotatedBitmap(fileUri!!.path)
                val bytes = ByteArrayOutputStream()
                // Re-encodes at JPEG quality 100 into a new cache temp file, so the stored image
                // already has the rotation applied. fileUri then moves to that copy, which is the
                // file shareRecipe uploads.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                val destination = File.createTempFile("temppic", ".jpg", applicationContext.cacheDir)
                destination.createNewFile()
                val photoStream = FileOutputStream(destination)
                photoStream.use { it.write(bytes.toByteArray()) }
                textLayout.visibility = View.INVISIBLE
                fileUri = Uri.fromFile(destination)
                val requestOptions = RequestOptions().centerCrop().dontAnimate().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                val requestBuilder: RequestBuilder<Drawable> = Glide.with(this)
                    .load(fileUri)
                    .apply(requestOptions)
                requestBuilder.into(imageView)
            } catch (e: Exception) {
                e.printStackTrace()
                isPhotoSet = false
            }
        }
    }

    fun onClickAddIng(view: View) {
        addIngredientField()
    }

    /**
     * Each field's closures capture its own index (count), so its focus listener and its remove
     * icon always touch the same ingredients slot. Example: the third field added gets count 2 and
     * writes ingredients[2]; removing it sets ingredients[2] to "", while later fields keep
     * indexes 3, 4 and so on.
     */
    private fun addIngredientField() {
        val viewIngredient = createIngredientView()
        val count = ingredientCount
        val fieldLayout = viewIngredient.findViewById<TextInputLayout>(R.id.editTextIngLayout)
        ingredients.add("")
        fieldLayout.setEndIconOnClickListener {
            // The last remaining field can't be removed, so the layout never becomes empty.
            if (layoutIngredients.childCount > 1) {
                layoutIngredients.removeView(viewIngredient)
                ingredients[count] = ""
            }
            // When a removal leaves a single field, that field's remove icon is hidden, whichever
            // field it is.
            if (layoutIngredients.childCount == 1) {
                val firstFieldLayout = layoutIngredients.getChildAt(0).findViewById<TextInputLayout>(R.id.editTextIngLayout)
                firstFieldLayout.isEndIconVisible = false
            }
        }
        val viewEditText = viewIngredient.findViewById<TextInputEditText>(R.id.editTextIng)
        viewEditText.requestFocus()
        // Text reaches the list only when the field loses focus, which is why shareRecipe moves
        // focus before reading the lists.
        viewEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                val editText = view.findViewById<TextInputEditText>(R.id.editTextIng)
                ingredients[count] = editText.text.toString()
            }
        }
        layoutIngredients.addView(viewIngredient)
        // Only child 0's icon is toggled here: it is hidden while that field is the only one and
        // shown once a second field exists.
        val firstFieldLayout = layoutIngredients.getChildAt(0).findViewById<TextInputLayout>(R.id.editTextIngLayout)
        firstFieldLayout.isEndIconVisible = !(layoutIngredients.childCount == 1)
        ingredientCount++
    }

    fun onClickAddDir(view: View) {
        addDirectionField()
    }

    /**
     * Mirrors addIngredientField for directions, using directionCount and the directions list. The
     * direction row layout uses the same editTextIngLayout and editTextIng ids.
     */
    private fun addDirectionField() {
        val viewDirection = createDirectionView()
        val count = directionCount
        val fieldLayout = viewDirection.findViewById<TextInputLayout>(R.id.editTextIngLayout)
        directions.add("")
        fieldLayout.setEndIconOnClickListener {
            if (layoutDirections.childCount > 1) {
                layoutDirections.removeView(viewDirection)
                directions[count] = ""
            }
            if (layoutDirections.childCount == 1) {
                val firstFieldLayout = layoutDirections.getChildAt(0).findViewById<TextInputLayout>(R.id.editTextIngLayout)
                firstFieldLayout.isEndIconVisible = false
            }
        }
        val viewEditText = viewDirection.findViewById<TextInputEditText>(R.id.editTextIng)
        viewEditText.requestFocus()
        viewEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                val editText = view.findViewById<TextInputEditText>(R.id.editTextIng)
                directions[count] = editText.text.toString()
            }
        }
        layoutDirections.addView(viewDirection)
        val firstFieldLayout = layoutDirections.getChildAt(0).findViewById<TextInputLayout>(R.id.editTextIngLayout)
        firstFieldLayout.isEndIconVisible = !(layoutDirections.childCount == 1)
        directionCount++
    }

    private fun createIngredientView(): View {
        return View.inflate(context, R.layout.item_ing_for_send, null)
    }

    private fun createDirectionView(): View {
        return View.inflate(context, R.layout.item_dir_for_send, null)
    }

    /**
     * Builds plain text with CRLF line ends in this order: title, ingredients heading, blank line,
     * each non-blank ingredient, blank line, directions heading, blank line, the numbered
     * non-blank directions, blank line, then the user's display name and uid. Numbering counts
     * only kept entries, so directions ["Sear", "", "Rest"] become "1. Sear" and "2. Rest". A
     * signed-in user is required, since currentUser is asserted non-null.
     */
    private fun buildRecipeText(): String  {
        var strToSend = ""
        strToSend += editTextTitle.text.toString() + "\r\n"
        strToSend += getText(R.string.textIngr).toString() + "\r\n" + "\r\n"
        for (ingredient in ingredients) {
            if (ingredient.length > 0) {
                strToSend += "$ingredient\r\n"
            }
        }
        strToSend += "\r\n"+getText(R.string.textDirect).toString()+"\r\n" + "\r\n"
        var count = 1
        for (direction in directions) {
            if (direction.length > 0) {
                strToSend += "$count. $direction\r\n"
                count++
            }
        }
        val user = FirebaseAuth.getInstance().currentUser!!
        strToSend += "\r\n"+user.displayName+"\r\n"+user.uid+"\r\n"
        return strToSend
    }

    /**
     * Checks the title, the network and the photo in that order, and each failed check shows its
     * own snackbar. It then uploads the image to NewRecipes/Image/<title>.jpg. Only after that
     * succeeds does it write the recipe text to a private file, upload it to
     * NewRecipes/Text/<title>.txt and store the user's photo URL under Users/<uid>/photoUrl. The
     * database write starts right after the text upload is launched, without waiting for its
     * result.
     */
    private fun shareRecipe() {
        //upload the photo, then the recipe saved as a txt file
        editTextTitle.requestFocus()
        // Cycling focus through the title pulls it off any ingredient or direction field, whose
        // focus listener then saves its text into the lists before buildRecipeText reads them.
        editTextTitle.clearFocus()
        editTextTitle.requestFocus()
        if (editTextTitle.text!!.length > 0) {
            val strToSend = buildRecipeText()
            val connMgr = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, and that counts as
            // offline here.
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo != null && networkInfo.isConnected) {
                // Create a storage reference from our app
                val storage = FirebaseStorage.getInstance()
                val storageRef = storage.getReferenceFromUrl(getText(R.string.database_name).toString())
                val imageRef = storageRef.child("NewRecipes/Image")
                val storageImageRef = imageRef.child(editTextTitle.text.toString()+ ".jpg")
                var inputImageStream: FileInputStream? = null
                // On API 23 and up, without READ_EXTERNAL_STORAGE the stream stays null, so the
                // user sees the noPhoto message even when a photo was chosen.
                if (isPhotoSet) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            val path = getRealPath(fileUri!!)
                            try {
                                inputImageStream = FileInputStream(File(path!!))
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        val path = getRealPath(fileUri!!)
                        try {
                            inputImageStream = FileInputStream(File(path!!))
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                if (inputImageStream != null) {
                    loadingPanel.visibility = RelativeLayout.VISIBLE
                    sending = true
                    // The metadata is built once here and applied only to the text upload.
                    val metadata = storageMetadata(MetadataInitializer)
                    val imageUploadTask = storageImageRef.putStream(inputImageStream)
                    // Register observers to listen for when the upload is done or if it fails
                    imageUploadTask.addOnFailureListener {
                        inputImageStream.close()
                        showSnackbar(getText(R.string.textShareError) as String)
                        loadingPanel.visibility = RelativeLayout.INVISIBLE
                        sending = false
                    }.addOnSuccessListener {
                        inputImageStream.close()
                        //send text file
                        val storageSend = FirebaseStorage.getInstance()
                        val storageSendRef = storageSend.getReferenceFromUrl(getText(R.string.database_name).toString())
                        val textRef = storageSendRef.child("NewRecipes/Text")
                        val textName = editTextTitle.text.toString() + ".txt"
                        val storageTextRef = textRef.child(textName)
                        // The private file name can't contain a path separator, so separators in
                        // the title become underscores; the storage object name keeps the raw
                        // title.
                        val fileName = textName.replace(File.separatorChar, '_')
                        try {
                            val outputStreamWriter = OutputStreamWriter(openFileOutput(fileName, MODE_PRIVATE))
                            outputStreamWriter.use { it.write(strToSend) }
                        } catch (e: Throwable) {
                            showSnackbar("Exception: $e")
                            loadingPanel.visibility = RelativeLayout.INVISIBLE
                            sending = false
                            // A failed local write stops the chain even though the image has
                            // already been uploaded.
                            return@addOnSuccessListener
                        }
                        var inputTextStream: FileInputStream? = null
                        try {
                            inputTextStream = openFileInput(fileName)
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                        val textUploadTask = storageTextRef.putStream(inputTextStream!!, metadata)

                        // Register observers to listen for when the upload is done or if it fails
                        textUploadTask.addOnFailureListener {
                            inputTextStream.close()
                            showSnackbar(getText(R.string.textShareError) as String)
                            loadingPanel.visibility = RelativeLayout.INVISIBLE
                            sending = false
                            deleteFile(fileName)
                        }.addOnSuccessListener {
                            inputTextStream.close()
                            showSnackbar(getText(R.string.textSendSuccesfull) as String)
                            loadingPanel.visibility = RelativeLayout.INVISIBLE
                            sending = false
                            // The private text file is deleted whichever way the text upload ends.
                            deleteFile(fileName)
                        }
                        val user = FirebaseAuth.getInstance().currentUser!!
                        val database = FirebaseDatabase.getInstance().reference
                        val photoUrlRef = database.child("Users").child(user.uid).child("photoUrl")
                        val photoURLSend = user.photoUrl.toString()
                        photoUrlRef.setValue(photoURLSend)
                    }
                } else {
                    showSnackbar(getText(R.string.noPhoto) as String)
                }
            } else {
                showSnackbar(getText(R.string.noInternetConnection) as String)
            } //end of checked network
        } else {
            showSnackbar(getText(R.string.noEnterTitleRecipe) as String)
        } //end of checked edittext on empty
    }


    /**
     * Queries the content resolver for the URI and returns the DATA column of the first row when
     * that row exists and the column is present. With no cursor, no row or no such column, it
     * returns uri.path. The cursor is closed whenever one was returned.
     */
    private fun getRealPath(uri: Uri): String? {
        val cursor = contentResolver.query(uri, null, null, null, null)
        val path: String?
        if (cursor == null) {
            path = uri.path
        } else {
            val found = cursor.moveToFirst()
            var idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            path = if (found && idx >= 0) cursor.getString(idx) else uri.path
            cursor.close()
        }
        return path
    }


    /**
     * The first item of menu_account gets a title styled with ItemMenuStyle and starts shareRecipe
     * when clicked. Its listener returns false, so the normal menu dispatch continues. Returning
     * true from this method shows the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_account, menu)
        val readyItem = menu.getItem(0)
        val readyTitle = SpannableString(getString(R.string.textReady))
        readyTitle.setSpan(TextAppearanceSpan(this, R.style.ItemMenuStyle), 0, readyTitle.length, 0)
        readyItem.title = readyTitle
        readyItem.setOnMenuItemClickListener {
            shareRecipe()
            false
        }
        return true
    }

    /**
     * Back is ignored while an upload chain is running, and it works again once a failure or the
     * final success handler resets sending.
     */
    override fun onBackPressed() {
        if(!sending) {
            super.onBackPressed()
        }
    }
}
