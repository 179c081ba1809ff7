/*
 * Tests how the main screen starts and moves: a normal launch with four tabs, the sign-in gate,
 * tab and drawer navigation with back, the offline dialog, launch extras from notifications, and
 * the About screen. Most tests go through launch(). The sign-in and offline tests build
 * MainActivity directly, so they can set auth or network state before setup runs. Robolectric
 * shadows record the started intents, dialogs and toasts that the asserts read.
 */
package com.solbedex.santvani.ui

import android.app.Activity
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.navratri.garba.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

class LaunchTest : AppHost() {
    @Test
    fun splashOpensMainScreenWithFourTabs() {
        val main = launch()
        assertEquals("Navratri Garba", main.findViewById<Toolbar>(R.id.tool_bar).title)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Popular", "New/Updated", "Garba", "Aarti"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The pager opens on index 1, the New/Updated tab, not on the first tab.
        assertEquals(1, main.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun signInGateBeforeContentAndAfterSignOut() {
        // Signing out before setup makes MainActivity start the sign-in flow instead of building
        // its tabs.
        FirebaseAuth.getInstance().signOut()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Sign-in is started for a result, and MainActivity acts on the result code it gets back.
        val signIn = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.firebase.ui.auth.SIGN_IN", signIn.intent.action)
        // A cancelled sign-in asks again.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null)
        assertEquals("com.firebase.ui.auth.SIGN_IN", shadowOf(main).nextStartedActivityForResult.intent.action)
        FirebaseAuth.getInstance().signIn()
        // An OK result after signing in lets the four tabs be built.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        assertEquals(4, main.findViewById<TabLayout>(R.id.tabs).tabCount)

        // Home opens the drawer that holds the sign-out entry.
        shadowOf(main).clickMenuItem(android.R.id.home)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_sign_out, 0)
        settle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        // After sign-out, the same controller's activity asks for sign-in again.
        assertEquals("com.firebase.ui.auth.SIGN_IN", shadowOf(controller.get()).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun tabsPagerDrawerAndBack() {
        val main = launch()
        val pager = main.findViewById<ViewPager>(R.id.pager)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        // Selecting a tab moves the pager, and moving the pager selects the tab; both directions
        // are checked.
        tabs.getTabAt(3)!!.select()
        assertEquals(3, pager.currentItem)
        pager.currentItem = 0
        settle()
        assertEquals(0, tabs.selectedTabPosition)

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        shadowOf(main).clickMenuItem(android.R.id.home)
        animate(drawer)
        assertTrue(drawer.isDrawerOpen(Gravity.START))
        // The first back only closes the open drawer and must not finish the activity.
        main.onBackPressed()
        animate(drawer)
        assertFalse(drawer.isDrawerOpen(Gravity.START))
        assertFalse(main.isFinishing)
        // With the drawer closed, back finishes the screen.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    /** Runs the drawer's slide animation, which moves only as frames are drawn. */
    private fun animate(drawer: DrawerLayout) = repeat(4) {
        // Each of the four steps advances the clock by 200 ms, then computeScroll moves the drawer
        // on as a drawn frame would.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        drawer.computeScroll()
    }

    @Test
    fun offlineShowsDialogAndTryAgainChecksAgain() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The current network is kept so it can be put back before the retry.
        val online = connectivity.activeNetworkInfo
        // A null active network is the offline case the dialog is shown for.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Please check your internet connection and try again.", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text)
        // No tabs are built while the dialog is up.
        assertEquals(0, controller.get().findViewById<TabLayout>(R.id.tabs).tabCount)

        shadowOf(connectivity).setActiveNetworkInfo(online)
        // Try again checks the network anew and, now online, builds the tabs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals(4, controller.get().findViewById<TabLayout>(R.id.tabs).tabCount)
    }

    @Test
    fun notificationExtrasOpenPlayerOrStorePage() {
        // A VIDEO_ID extra on the launch intent makes the main screen start the player for that
        // video.
        val player = started(launch { putExtra("VIDEO_ID", "new1") })!!
        assertEquals(YoutubePlayerActivity::class.java.name, player.component!!.className)
        assertEquals("new1", player.getStringExtra("VIDEO_ID"))

        // No store app here: the web store page opens instead.
        handler("http://play.google.com/store/apps/details?id=other.app")
        // With both app_id and VIDEO_ID present, the store page opens rather than the player.
        val store = started(launch { putExtra("app_id", "other.app"); putExtra("VIDEO_ID", "new1") })!!
        assertEquals("http://play.google.com/store/apps/details?id=other.app", store.dataString)
    }

    @Test
    fun aboutShowsVersionAndOpensLinks() {
        val main = launch()
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_about, 0)
        val about = follow<AboutActivity>(main)
        assertEquals("Version: 1.13", about.findViewById<TextView>(R.id.app_version).text)

        handler("https://play.google.com/store/apps/developer?id=Sample+Studio")
        about.findViewById<TextView>(R.id.more_apps).performClick()
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", started(about)!!.dataString)
        about.findViewById<TextView>(R.id.privacy_policy).performClick()
        // With no app able to open the privacy address, nothing starts and a toast shows instead.
        assertNull(started(about))
        assertEquals("No browser app found", ShadowToast.getTextOfLatestToast())
        // Once a handler exists, the same click opens the page.
        handler("https://sites.google.com/view/samplestudio/garba-privacy-policy")
        about.findViewById<TextView>(R.id.privacy_policy).performClick()
        assertEquals("https://sites.google.com/view/samplestudio/garba-privacy-policy", started(about)!!.dataString)
    }
}
