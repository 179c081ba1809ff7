package com.solbedex.santvani.ui

import android.Manifest
import android.app.Activity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.auth.FirebaseAuth
import com.navratri.garba.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private fun launch(): MainActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        return main
    }

    @Test
    fun splashOpensMainScreenWithFourTabs() {
        FirebaseAuth.getInstance().signIn()
        val main = launch()
        assertEquals("Navratri Garba", main.findViewById<Toolbar>(R.id.tool_bar).title)
        val tabs = main.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Popular", "New/Updated", "Garba", "Aarti"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
    }

    @Test
    fun signedOutShowsSignInThenContentAfterResult() {
        FirebaseAuth.getInstance().signOut()
        val main = launch()
        val signIn = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.firebase.ui.auth.SIGN_IN", signIn.intent.action)
        FirebaseAuth.getInstance().signIn()
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        assertEquals(4, main.findViewById<TabLayout>(R.id.tabs).tabCount)
    }
}
