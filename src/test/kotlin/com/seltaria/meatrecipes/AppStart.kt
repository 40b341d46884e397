package com.seltaria.meatrecipes

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The host's start, run by the README's start command and not by the tests: starts the app as a
 * phone does, from the manifest's launcher intent, and shows each screen it reaches, as a PNG in
 * target/screens and as the texts it prints.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        // Relative to the working directory.
        launch(File("../screens"))
    }

    companion object {
        /**
         * Controllers of the last launch only, ended by close().
         */
        private val started = ArrayList<ActivityController<out Activity>>()

        /** Ends the activities of this test's last start, as the end of the app's process would. */
        fun close() {
            started.forEach { it.pause().stop().destroy() }
            started.clear()
        }

        /** Starts the launcher activity, or [start], and runs the looper until the app has handed on to HomeActivity. */
        fun launch(screens: File?, start: Intent? = null): Activity {
            // Forgets the previous start's controllers without ending them.
            started.clear()
            // Parent directory for the files the app and tests write.
            File("data/data/dil.meat_recipe").mkdirs()
            val app = RuntimeEnvironment.getApplication()
            var intent = start ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            while (true) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                val activity = Robolectric.buildActivity(type, intent).setup().also { started += it }.get()
                // HomeActivity ends the chain after one more looper run.
                if (activity is HomeActivity) {
                    shadowOf(Looper.getMainLooper()).idle()
                    show(activity, screens)
                    return activity
                }
                var next = shadowOf(app).nextStartedActivity
                // Waits up to 40 × 250 ms = 10 s of looper time for the screen to start the next
                // one.
                for (step in 1..40) {
                    if (next != null) break
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
                    next = shadowOf(app).nextStartedActivity
                }
                show(activity, screens)
                // Nothing started: the last screen is returned.
                intent = next ?: return activity
            }
        }

        /** Robolectric draws no frames, so a drawer slides only while the window is drawn. */
        fun slide(activity: Activity) {
            // The bitmap only gives draw a canvas; ten 100 ms steps give the drawer one second of
            // looper time.
            val bitmap = Bitmap.createBitmap(320, 640, Bitmap.Config.ARGB_8888)
            repeat(10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                activity.window.decorView.draw(Canvas(bitmap))
            }
        }

        /** The database listeners still registered, read from the Realtime Database stand-in's tree. */
        fun listeners(): Int {
            // Reads the list size from the singleton's private "watches" field by reflection.
            val tree = Class.forName("com.google.firebase.database.Tree")
            val watches = tree.getDeclaredField("watches").apply { isAccessible = true }
            return (watches.get(tree.getField("INSTANCE").get(null)) as List<*>).size
        }

        private fun show(activity: Activity, screens: File?) {
            if (screens == null) return
            val root = activity.window.decorView
            screens.mkdirs()
            val file = File(screens, activity.javaClass.simpleName + ".png")
            // Needs a laid-out window; a zero width or height makes createBitmap throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("== " + activity.javaClass.simpleName + ": " + file.canonicalPath)
            texts(root).forEach { println("  $it") }
        }

        /**
         * Depth-first, in child order; hidden views and everything under them are skipped, and
         * blank texts dropped.
         */
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }
}
