// Shared setup for the app's tests: starts the app from its launcher activity as the Android host
// does, with a fresh database and stand-in state for each test.
package com.solbedex.santvani.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.database.DataBaseHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.navratri.garba.R
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
abstract class AppHost {
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        // A new process builds its database helper anew; the helper is process-wide.
        DataBaseHelper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Solbedex.myDbHelper = DataBaseHelper.getInstance(app)
        FirebaseAuth.getInstance().signIn()
        FirebaseMessaging.getInstance().topics.clear()
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET)
        // List loads run their background step at once, so a test sees them finish in order.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
    }

    @After
    fun defaultData() {
        System.clearProperty("garba.firestore")
        System.clearProperty("garba.remoteconfig")
    }

    fun prefs() = app.getSharedPreferences(MainActivity.PREFS_NAME, 0)

    /** Launches the splash screen and the main screen it starts, with the launch intent's extras. */
    fun launch(extras: Intent.() -> Unit = {}): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = shadowOf(splash).nextStartedActivity.apply(extras)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle()
        return main
    }

    /** Lets posted work and the list loads it starts finish. */
    fun settle() = repeat(3) { ShadowLooper.idleMainLooper() }

    /** Each shown row as "title duration". */
    fun rows(root: View): List<String> = list(root).let { list ->
        (0 until list.childCount).map { list.getChildAt(it) }.map {
            it.findViewById<TextView>(R.id.video_title).text.toString() + " " + it.findViewById<TextView>(R.id.video_dutation_text).text
        }
    }

    fun status(root: View): TextView = root.findViewById(R.id.loading_text)

    /** Lets one app on this device open the given address. */
    fun handler(uri: String) = shadowOf(app.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(uri)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "viewer.Open" } })

    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Builds the activity that the given one started, as Android would, and lets it load. */
    inline fun <reified T : Activity> follow(from: Activity): T =
        Robolectric.buildActivity(T::class.java, started(from)).setup().get().also { settle() }

    /** The screen as Android builds it again after a configuration change. */
    fun <T : Activity> recreated(screen: T): T =
        Robolectric.buildActivity(screen.javaClass, screen.intent).setup().recreate().get().also { settle() }

    fun openFavorites(main: MainActivity): FavoriteActivity {
        shadowOf(main).clickMenuItem(R.id.action_favorite)
        return follow(main)
    }
}

/** The view of the fragment added under this tag. */
fun fragmentView(screen: FragmentActivity, tag: String): View = screen.supportFragmentManager.findFragmentByTag(tag)!!.requireView()

/** The main screen's page at this tab index. */
fun page(main: FragmentActivity, index: Int): View =
    fragmentView(main, "android:switcher:" + main.findViewById<ViewPager>(R.id.pager).id + ":" + index)

/** The page's video list (or the list under the given id), laid out tall enough to show every row. */
fun list(root: View, id: Int = R.id.youtube_recycler_view): RecyclerView = root.findViewById<RecyclerView>(id).apply {
    measure(0, 0); layout(0, 0, 1080, 10000)
}
