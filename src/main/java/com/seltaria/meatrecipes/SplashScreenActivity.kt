/*
 * Shows the splash screen while it sets up the ad SDKs and night mode, and picks up a recipe
 * number from launch extras, view intents or dynamic links. For a few locales it also searches the
 * posts database for a well-rated random recipe of the day. After that search,
 * checkNetworkAndUpdate fetches an update file from cloud storage when a network is present, then
 * calls scheduleOpenHome. The shared flags readyToLaunch and navigated decide whether Home may
 * open and let only the first caller schedule it, with a seven-second timer as fallback.
 */
package com.seltaria.meatrecipes

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.google.android.gms.ads.MobileAds
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.ktx.storage
import com.safedk.android.utils.Logger
import dil.meat_recipe.R
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.Random
import com.google.firebase.ktx.Firebase

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : AppCompatActivity() {
    /**
     * Set before valueEventListener in loadRandomPostRating, so whenever this is non-null the
     * lateinit listener is initialized and may be removed.
     */
    private var postsRef: DatabaseReference? = null
    /**
     * Cleared while an update download runs so scheduleOpenHome waits; the download's success and
     * failure listeners set it back before calling scheduleOpenHome.
     */
    private var readyToLaunch: Boolean = true
    /**
     * Counts database responses across all picks; after the tenth, the search stops and moves on
     * to the update check.
     */
    private var retryCount: Int = 0
    private var appContext:Context= this
    private lateinit var valueEventListener: ValueEventListener
    /**
     * Recipe of the day in 0..99, or -1 when no pick was made, such as for other locales; passed
     * to Home as an extra.
     */
    private var dayRecipe: Int = -1
    /**
     * Set by whichever of launchHomeAfterDelay or scheduleOpenHome runs first, so those two start
     * Home only once.
     */
    private var navigated: Boolean = false
    private val launchHandler = Handler() //its delayed start of Home is dropped when the splash is destroyed
    /**
     * Six-character recipe number from extras, a view link or a dynamic link; empty when none is
     * found.
     */
    private var numOpenRecipe = ""
    /**
     * Resolves the link asynchronously, so the number it sets reaches Home only if it arrives
     * before the Home intent is built.
     */
    private fun resolveDynamicLink() {
        if (intent.data != null) {
            try {
                FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this) { pendingDynamicLinkData ->
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            pendingDynamicLinkData.getUpdateAppIntent(this)
                            val deepLink: Uri?
                            deepLink = pendingDynamicLinkData.link
                            if (deepLink != null && deepLink.lastPathSegment != null) {
                                // A last segment of 12 or more characters yields characters 6 to
                                // 11, e.g. "recipe012345" gives "012345"; shorter segments leave
                                // the number unchanged.
                                if (deepLink.lastPathSegment!!.length >= 12) {
                                    try {
                                        numOpenRecipe =
                                            deepLink.lastPathSegment!!.substring(6, 12)
                                    } catch (e: NumberFormatException) {
                                        this.numOpenRecipe = ""
                                    }
                                }
                            }
                        }
                    }
                    .addOnFailureListener(this) { e -> }
            } catch (e: NumberFormatException) {
                return
            }
        }
    }

    /**
     * Brings the local copy of the update file in line with cloud storage, then lets
     * scheduleOpenHome open Home.
     */
    private fun downloadUpdate() {
        val storage = Firebase.storage(getString(R.string.database_name))
        val storageRef = storage.reference
        val updateRef = storageRef.child("" + getText(R.string.path_to_update) + getText(R.string.update_name))
        // A read-only local copy is a completed earlier download
        val localFile: File =File("data/data/" + getPackageName() + "/" + getString(R.string.update_name))
        // True only when the file exists and is writable, which sends it down the fresh-download
        // branch.
        var canWrite:Boolean = false

        if (localFile.exists()) {
            canWrite = localFile.exists() and localFile.canWrite()
        }

        // Read-only file: compare the remote update time with the local modification time and
        // download again only if the remote copy is newer.
        if (localFile.exists() && !canWrite) {
            updateRef.metadata.addOnSuccessListener { storageMetadata: StorageMetadata ->
                val remoteUpdated = storageMetadata.updatedTimeMillis
                val localUpdated = localFile.lastModified()
                // e.g. remote 2000 ms against local 1000 ms downloads again; equal times keep the
                // file.
                if ((remoteUpdated) > (localUpdated)) {
                    localFile.delete()
                    // Create file
                    try {
                        localFile.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                        scheduleOpenHome(1)
                    }
                    readyToLaunch=false
                    // On success the file is made read-only, marking it complete for the next
                    // launch; on failure it is deleted so the next launch downloads from scratch.
                    updateRef.getFile(localFile)
                        .addOnSuccessListener { taskSnapshot: FileDownloadTask.TaskSnapshot ->
                            localFile.setReadOnly()
                            readyToLaunch = true
                            scheduleOpenHome(1)
                        }
                        .addOnFailureListener { exception: Exception ->
                            localFile.delete()
                            readyToLaunch=true
                            scheduleOpenHome(1)
                        }
                        .addOnProgressListener { taskSnapshot: FileDownloadTask.TaskSnapshot -> }
                } else {
                    readyToLaunch = true
                    scheduleOpenHome(1)
                }
            }.addOnFailureListener { exception: Exception ->
                readyToLaunch = true
                scheduleOpenHome(1)
            }
        } else {
            // Create file
            try {
                // Reached when the file is missing or still writable, so it is fetched again.
                localFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
                scheduleOpenHome(1)
            }
            updateRef.getFile(localFile)
                .addOnSuccessListener { taskSnapshot: FileDownloadTask.TaskSnapshot ->
                    localFile.setReadOnly()
                    readyToLaunch=true
                    scheduleOpenHome(1)
                }
                .addOnFailureListener { exception: Exception ->
                    localFile.delete()
                    readyToLaunch=true
                    scheduleOpenHome(1)
                }
                .addOnProgressListener { taskSnapshot: FileDownloadTask.TaskSnapshot -> }
                .addOnCanceledListener { scheduleOpenHome(1) }
            // Cleared after the listeners are attached; they are delivered on the main thread, so
            // this runs before any of them can set it back to true.
            readyToLaunch=false
        }
    }

    /**
     * Order matters: extras key "r" is read first, then a view intent and a dynamic link may
     * overwrite numOpenRecipe; the rating search then starts the chain that opens Home.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        val pref = getSharedPreferences("dark_theme", MODE_PRIVATE)
        // A stored mode wins; without one the app follows the system night setting.
        val mode: Int =
            if (pref.contains("mode")) pref.getInt("mode", -1) else AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM

        MobileAds.initialize(this@SplashScreenActivity.application)
        MobileAds.setAppVolume(0.1f)

        AppLovinSdk.getInstance(appContext).setMediationProvider("max")
        AppLovinSdk.getInstance(appContext)
            .initializeSdk { configuration: AppLovinSdkConfiguration? -> }
        AppLovinSdk.getInstance(appContext).settings.setMuted(true)
        AppCompatDelegate.setDefaultNightMode(mode)
        if (intent.extras != null) {
            val bundle = intent.extras
            // Get the Bundle Keys one by one
            val keys = bundle!!.keySet()
            val keyIterator = keys.iterator()
            while (keyIterator.hasNext()) {
                val key = keyIterator.next()
                val bundleValue: Any? =
                    if (intent.extras == null) null else intent.extras!![key]
                // Only the first "r" key is used; its value becomes text via toString, so a null
                // value turns into "null".
                if (key == "r") {
                    numOpenRecipe = bundleValue.toString()
                    break
                }
            }
        }
        // draw behind the status bar with dark status bar icons
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window: Window =
                getWindow()
            // The light status-bar flag needs API 23, hence the nested check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
        readIntentData(getIntent())
        resolveDynamicLink()
        loadRandomPostRating()
        // Fallback: if neither path has navigated within seven seconds, Home opens anyway.
        launchHandler.postDelayed({ launchHomeAfterDelay(this@SplashScreenActivity) }, 7000)
    }
    override fun onDestroy() {
        // Detaches the rating listener and drops the pending fallback, so neither runs against a
        // destroyed activity.
        postsRef?.removeEventListener(valueEventListener)
        launchHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new view intent can replace numOpenRecipe only before the Home intent is built.
        readIntentData(intent)
    }

    private fun readIntentData(launchIntent: Intent?) {
        val action = launchIntent!!.action
        val data = launchIntent.data
        if (Intent.ACTION_VIEW == action && data != null) {
            // Same slicing as dynamic links: a last segment of 12 or more characters gives
            // characters 6 to 11.
            if ((data.lastPathSegment?.length ?: 0) >= 12) {
                numOpenRecipe = data.lastPathSegment!!
                this.numOpenRecipe = numOpenRecipe.substring(6, 12)
            }
        }
    }

    /**
     * Does nothing once navigated is set; otherwise starts Home as the root of a new task,
     * clearing this one, and finishes the splash.
     */
    private fun launchHomeAfterDelay(activity: SplashScreenActivity) {
        if (!activity.navigated) {
            activity.navigated = true
            val homeIntent = Intent(activity, HomeActivity::class.java)
            homeIntent.putExtra("numOpenRecipe", activity.numOpenRecipe)
            homeIntent.putExtra("dayRecipe", activity.dayRecipe)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.postsRef?.removeEventListener(activity.valueEventListener)
            startActivitySafely(activity, homeIntent)
            System.gc()
            activity.finish()
        }
    }
    /**
     * Opens Home only when no download is pending and nothing has navigated yet; navigated is set
     * before the delay, so the fallback timer and later calls do nothing, e.g. secs 1 posts
     * openHome after 1000 ms.
     */
    private fun scheduleOpenHome(secs:Int) {
        if (readyToLaunch && !navigated) {
            navigated=true
            val progressTimer = Handler()
            progressTimer.postDelayed({ openHome(this@SplashScreenActivity) }, (secs * 1000).toLong())
        }
    }
    /**
     * Builds the same Home intent as the fallback but does not check navigated; scheduleOpenHome,
     * its one caller, does that check.
     */
    private fun openHome(activity: SplashScreenActivity) {
        val homeIntent = Intent(activity, HomeActivity::class.java)
        homeIntent.putExtra("numOpenRecipe", activity.numOpenRecipe)
        homeIntent.putExtra("dayRecipe", activity.dayRecipe)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivitySafely(activity, homeIntent)
        System.gc()
        activity.finish()
    }

    /**
     * Downloads the update when a network is active; otherwise goes straight to scheduling Home.
     */
    private fun checkNetworkAndUpdate() {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected: Boolean = activeNetwork != null && activeNetwork.isConnected
        if (isConnected) {
            downloadUpdate()
        } else {
            scheduleOpenHome(1)
        }
    }

    // picks a random recipe of the day, retrying until its average rating is at least 4.5
    fun loadRandomPostRating() {
        val cm = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo
        val isConnected: Boolean = activeNetwork != null && activeNetwork.isConnected
        // Offline: skip the search and leave dayRecipe as it is.
        if (!isConnected) {
            checkNetworkAndUpdate()
            return
        }
        // only for these locales
        when (Locale.getDefault().language) {
            "uk", "ru", "kk", "az", "be" -> {
            }

            else -> {
                // Other locales skip the search, so dayRecipe stays -1.
                checkNetworkAndUpdate()
                return
            }
        }
        // A new pick on every retry, 0 to 99.
        dayRecipe = Random().nextInt(100)
        val ratingsListener: ValueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Counted per response, so at most ten picks are tried.
                retryCount++
                val ratingNum: Int = dataSnapshot.childrenCount.toInt()
                // Fewer than two ratings is too few: retry with a new pick, or after ten responses
                // keep this pick and move on.
                if (ratingNum < 2) {
                    if (retryCount < 10) {
                        loadRandomPostRating()
                        return
                    } else {
                        retryCount = 10
                        checkNetworkAndUpdate()
                        return
                    }
                }
                // Each child is a map whose starCount is a Long; children without it add nothing
                // but still count in the divisor.
                val ratings = dataSnapshot.value as Map<*, *>?
                val ratingsRaw = ratings!!.values.toTypedArray()
                var rating = 0f
                for (i in 0..<ratingNum) {
                    if ((ratingsRaw[i] as java.util.HashMap<*, *>)["starCount"] != null) {
                        rating += ((ratingsRaw[i] as java.util.HashMap<*, *>)["starCount"] as Long)
                            .toFloat()
                    }
                }
                // e.g. counts 5, 4 and 5 give 14 / 3 ≈ 4.67 and are accepted; 4 and 4 give 4.0 and
                // trigger a retry.
                rating /= ratingNum
                if (rating < 4.5) {
                    if (retryCount < 10) {
                        loadRandomPostRating()
                        return
                    }
                    // Ten responses reached: the last pick is kept even below 4.5.
                    checkNetworkAndUpdate()
                } else {
                    retryCount = 10
                    checkNetworkAndUpdate()
                }
            }

            // A cancelled read ends the search and moves on to the update check.
            override fun onCancelled(databaseError: DatabaseError) {
                checkNetworkAndUpdate()
            }
        }
        // The previous reference's listener is removed before the reference is replaced; on the
        // first call postsRef is null, so the uninitialized lateinit listener is never read.
        if (postsRef != null) {
            postsRef!!.removeEventListener(valueEventListener)
        }
        postsRef = FirebaseDatabase.getInstance().reference
            .child(getText(R.string.name_database_posts).toString())
            .child("user-posts")
            .child(padRecipeNumber(dayRecipe.toString()))


        postsRef!!.keepSynced(true)
        valueEventListener = ratingsListener
        // Single-value read: the listener fires once per pick, and each retry attaches a fresh
        // one.
        postsRef!!.addListenerForSingleValueEvent(valueEventListener)
    }

    // pads to six digits; outside these locales the first "0" becomes "5"
    fun padRecipeNumber(number: String): String {
        var s = number
        // Five prepends pad a one-character number to six, e.g. "7" becomes "000007" and "42"
        // becomes "000042".
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        if (s.length < 6) {
            s = "0$s"
        }
        return when (Locale.getDefault().language) {
            "uk", "ru", "kk", "az", "be" -> {
                s
            }

            else -> {
                // e.g. "000042" becomes "500042"; a string already starting with "5" is kept.
                if (s.startsWith("5")) {
                    s
                } else {
                    s.replaceFirst("0".toRegex(), "5")
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent?) {
            // Logs a fixed debug line, then starts the activity; a null intent is ignored.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            if (intent == null) return
            context.startActivity(intent)
        }
    }
}
