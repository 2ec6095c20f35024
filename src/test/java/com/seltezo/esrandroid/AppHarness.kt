package com.seltezo.esrandroid

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.Endpoint
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.StandInServer
import java.io.File

/**
 * Runs the program as the tests and the start command see it: the stand-in server on a free
 * localhost port, the app's endpoint setting pointed at it, the launcher activity from the
 * manifest.
 */
object AppHarness {
    private var server: StandInServer? = null

    fun startServer(): StandInServer = server ?: StandInServer.start(0).also {
        server = it
        System.setProperty(Endpoint.LOCAL_BASE_URL, it.baseUrl())
    }

    /** Lets the main looper run what is posted, and background calls to the server finish. */
    fun idle(rounds: Int = 20) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Starts the activity that the manifest names as launcher. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        idle()
        return activity
    }

    /** Answers the launch screen's endpoint chooser with the local server, when it is shown. */
    fun chooseLocalEndpoint() {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog? ?: return
        if (!dialog.isShowing) return
        val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        if (button.text == Endpoint.Local.name) button.performClick()
        else dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
    }

    /** The texts of the visible views on screen, in layout order. */
    fun visibleTexts(activity: Activity): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    fun screenshot(activity: Activity, file: File): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}

/**
 * Signs a new rider in the way the app's login does on success (UserSession.validateSession with
 * the login answer's token and user id), for a rider the stand-in server stores.
 */
fun AppHarness.signIn(name: String = "adarider"): Int {
    val login = startServer().addRider(name, "Ada", "$name@example.com")
    val task = app.auth2.UserSession.validateSession(login.get("bearerToken").asString, login.get("userId").asInt)
    while (!task.isComplete) idle(2)
    check(task.isSuccessful) { "sign-in failed: ${task.exception}" }
    return login.get("userId").asInt
}
