// Start runner: does the Android host's part under Robolectric. It launches the launcher activity,
// follows the activity it starts, lets the main looper run and prints what the screen shows.
package com.solbedex.santvani.ui

import android.Manifest
import android.net.ConnectivityManager
import androidx.fragment.app.FragmentActivity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.navratri.garba.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Android grants the manifest's normal permissions at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        // Run with -Dgarba.offline=true to start with no active network, so the output ends at the
        // offline dialog.
        if (System.getProperty("garba.offline") == "true") {
            val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setActiveNetworkInfo(null)
        }
        // The splash screen runs first, and the intent it starts, with any extras it set, builds
        // the main screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // Five rounds of idling, each with a short real sleep, give posted work and the list loads
        // time to finish.
        repeat(5) { ShadowLooper.idleMainLooper(); Thread.sleep(100) }
        // peek leaves the intent queued, unlike nextStartedActivity, so reading it changes
        // nothing.
        val next = shadowOf(main).peekNextStartedActivity()
        // When no user is signed in, the run reports the sign-in request and stops there.
        if (next?.action == "com.firebase.ui.auth.SIGN_IN") {
            println("Sign-in screen (" + next.action + ")")
            return
        }
        // A dialog that is still showing, such as the offline one, is printed in place of the
        // tabs.
        ShadowDialog.getLatestDialog()?.let { dialog ->
            if (dialog.isShowing) return println("Dialog: " + dialog.findViewById<TextView>(android.R.id.message)?.text)
        }
        println("Toolbar: " + main.findViewById<Toolbar>(R.id.tool_bar).title)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        println("Tabs: " + (0 until tabs.tabCount).joinToString(" | ") { tabs.getTabAt(it)!!.text.toString() })
        printPage(main)
    }

    /**
     * Prints the current page's title, its status text while visible, and each row's title and
     * duration.
     */
    private fun printPage(main: FragmentActivity) {
        val pager = main.findViewById<ViewPager>(R.id.pager)
        println("Page shown: " + pager.adapter!!.getPageTitle(pager.currentItem))
        val page = page(main, pager.currentItem)
        val list = list(page)
        // 0 is View.VISIBLE, so the status line prints only while it is shown.
        page.findViewById<TextView>(R.id.loading_text)?.takeIf { it.visibility == 0 }?.let { println("Page: " + it.text) }
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            println("  " + row.findViewById<TextView>(R.id.video_title).text + "  " + row.findViewById<TextView>(R.id.video_dutation_text).text)
        }
    }
}
