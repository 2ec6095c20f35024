package com.seltezo.esrandroid

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.context.AppRegistry
import app.core.Endpoint
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import standin.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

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

    /**
     * Starts the activity that the manifest names as launcher, on a device whose network is up and
     * validated (WorkManager's network constraints read the capabilities).
     */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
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
    fun visibleTexts(activity: Activity): List<String> = visibleTexts(activity.window.decorView)

    /** The texts of the visible views under [root], in layout order. */
    fun visibleTexts(root: View): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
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

    /** Lets [millis] of main-looper time pass (debounced checks, delayed posts), then [idle]. */
    fun idleFor(millis: Long = 600, rounds: Int = 3) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
            idle(5)
        }
    }

    /** Types [text] into the EditText with [id], as a user does, and lets the screen react. */
    fun fill(activity: Activity, id: Int, text: String) {
        activity.findViewById<EditText>(id).setText(text)
        idleFor()
    }

    /** Clicks the view with [id] and lets the screen react (server calls included). */
    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idleFor()
    }

    /** The fragment shown last in the activity's container. */
    fun topFragment(activity: Activity): Fragment? =
        (activity as FragmentActivity).supportFragmentManager.fragments.lastOrNull()

    /** The class name of the screen (fragment) shown last, for tests' checks. */
    fun screen(activity: Activity): String? = topFragment(activity)?.javaClass?.simpleName

    /** The activity the app started last, created and shown; [current] when it started none. */
    fun followStartedActivity(current: Activity): Activity {
        idleFor()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return current
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idleFor()
        return activity
    }

    /** [activity] built again from its saved state, as the system does on rotation; the new one. */
    fun recreate(activity: Activity): Activity {
        activity.recreate()
        idleFor()
        return ReflectionHelpers.getField<ActivityController<*>>(shadowOf(activity), "controller").get()
    }

    /**
     * The launch screen as a signed-out user meets it: the launcher started, the endpoint chooser
     * answered, and the landing screen followed that the app starts again when the account status
     * call answers "signed out".
     */
    fun launchSignedOut(): Activity {
        val first = launch()
        chooseLocalEndpoint()
        // Waits up to about 2.5 s more for that restart (none is recorded when the answer came
        // before the first landing screen was bound).
        repeat(10) {
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) idleFor(250, 1)
        }
        val activity = followStartedActivity(first)
        chooseLocalEndpoint()
        return activity
    }

    /**
     * An email account made on the stand-in server directly (oauth/signup), for tests that log in;
     * it accepted [privacyPolicyVersion] (the server's current one is 1).
     */
    fun createAccount(email: String, username: String, password: String, privacyPolicyVersion: Int = 1) {
        val provider = """{"type":"esr","credentials":{"username":"$username","password":"$password"},"sessionId":null}"""
        val body = """{"client":"test","tos":true,"username":"$username","firstName":"Ada","lastName":"Rider",""" +
            """"password":"$password","realName":"Ada Rider","email":"$email","privacyPolicyVersion":$privacyPolicyVersion,"authProvider":$provider}"""
        val connection = URL(startServer().baseUrl() + "v5/oauth/signup").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toByteArray()) }
        check(connection.inputStream.bufferedReader().readText().contains("\"ok\""))
    }

    /** From the launch screen: Log in, Email, the credentials, Log in. */
    fun logIn(activity: Activity, email: String, password: String) {
        click(activity, R.id.login)
        click(activity, R.id.email)
        fill(activity, R.id.email, email)
        fill(activity, R.id.password, password)
        click(activity, R.id.login)
    }

    /**
     * Signs a new email account up through the app's screens from the launch screen (email and
     * password, real name, username, privacy policy accepted), which leaves it logged in; returns
     * the activity, showing the first screen after the auth flow (the permission gates). The
     * test class starts the server first ([startServer] in @BeforeClass); each test runs in a
     * sandbox of its own ([AppRunner]), so none signs out after itself.
     */
    fun signUpAndLogIn(
        email: String = "rider${System.nanoTime()}@example.com",
        username: String = "rider${System.nanoTime() % 1_000_000_000}",
        password: String = "Secret123",
    ): Activity {
        val activity = launchSignedOut()
        click(activity, R.id.signup)
        click(activity, R.id.email)
        fill(activity, R.id.email, email)
        fill(activity, R.id.password, password)
        click(activity, R.id.login)
        fill(activity, R.id.firstname, "Ada")
        fill(activity, R.id.lastname, "Rider")
        click(activity, R.id.next)
        fill(activity, R.id.username, username)
        click(activity, R.id.create_account)
        click(activity, R.id.explicit_confirmation_switch)
        click(activity, R.id.accept_button)
        return activity
    }

    /** Ends the session with the app's own sign-out. */
    fun signOut() {
        AppRegistry.instance.signOut()
        idle()
    }
}
