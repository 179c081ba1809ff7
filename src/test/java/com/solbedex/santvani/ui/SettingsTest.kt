/*
 * Tests the values taken from remote config, the push token and topic set-up, and the rate prompt.
 * remoteConfig() writes a properties file and points the garba.remoteconfig property at it;
 * AppHost clears that property after each test. startWith() seeds the launch count and
 * first-launch time, resets the dialog record and launches, returning the rate dialog only if it
 * is showing. Within a test, each launch reads the shared preferences that earlier launches wrote.
 */
package com.solbedex.santvani.ui

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class SettingsTest : AppHost() {
    private fun remoteConfig(text: String) =
        System.setProperty("garba.remoteconfig", File.createTempFile("config", ".properties").apply { writeText(text) }.path)

    @Test
    fun remoteValuesStoredUnderTheirKeysAndUsedOnNextStart() {
        launch()
        val key = prefs().getString("app_name", "")!!
        assertTrue(key.isNotEmpty())
        // 86400000 ms is one day.
        assertEquals(86400000L, prefs().getLong("update_interval", 0))

        // The next start has no fetched values and works from the stored ones.
        prefs().edit().putLong("update_interval", 7200000L).commit()
        // A path to a file that does not exist leaves the fetch with no values.
        System.setProperty("garba.remoteconfig", "missing.properties")
        val main = launch()
        // The player key and the refresh interval come back from the stored preferences.
        assertEquals(key, MainActivity.getPlayerKey())
        assertEquals(7200000L, MainActivity.getRefreshIntervalMillis())
        assertEquals(2, rows(page(main, 1)).size)
    }

    @Test
    fun intervalUnderOneHourAndEmptyNameAreNotStored() {
        launch()
        val key = prefs().getString("app_name", "")
        // Half an hour with an empty name: this run uses the interval, but neither value is
        // stored.
        remoteConfig("app_name=\nupdate_interval=1800000\n")
        launch()
        assertEquals(1800000L, MainActivity.getRefreshIntervalMillis())
        assertEquals(86400000L, prefs().getLong("update_interval", 0))
        assertEquals(key, prefs().getString("app_name", ""))

        remoteConfig("update_interval=3600000\n")
        launch()
        // Exactly one hour, 3600000 ms, is stored, where half an hour was not.
        assertEquals(3600000L, prefs().getLong("update_interval", 0))
    }

    @Test
    fun pushTokenRequestedOnceStoredAndTopicSubscribed() {
        launch()
        // The first launch stores the instance token and subscribes to the garba topic.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result.token, prefs().getString("fcm_token", ""))
        assertEquals(setOf("garba"), FirebaseMessaging.getInstance().topics)

        // With a token already stored, the next launch neither replaces it nor subscribes again.
        prefs().edit().putString("fcm_token", "stored").commit()
        FirebaseMessaging.getInstance().topics.clear()
        launch()
        assertEquals("stored", prefs().getString("fcm_token", ""))
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty())
    }

    private lateinit var main: MainActivity

    /** Starts the app with the given launch count and first-launch age, returning the rate dialog if one shows. */
    private fun startWith(launches: Long, daysAgo: Int): AlertDialog? {
        prefs().edit().putLong("launch_count", launches)
            .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * Solbedex.dayInMillis - 1000).commit()
        // Resetting drops dialogs from earlier launches, so getLatestDialog can only return one
        // from this launch.
        ShadowDialog.reset()
        main = launch()
        // takeIf drops a dialog that was created but is no longer showing.
        return (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }
    }

    @Test
    fun ratePromptNeedsFiveLaunchesAndTwoDays() {
        // A stored 3 becomes 4 with this launch, still under five, so no prompt shows.
        assertNull(startWith(3, 3))
        assertEquals(4L, prefs().getLong("launch_count", 0))
        // Nine launches but only one day: still no prompt.
        assertNull(startWith(9, 1))
        // A stored 4 becomes 5 with two days passed, which is enough for the prompt.
        assertTrue(startWith(4, 2) != null)
        assertEquals(5L, prefs().getLong("launch_count", 0))
    }

    @Test
    fun rateButtonsOpenStoreNeverAskOrWait() {
        // The neutral button resets the count to 0, so the wait starts over.
        startWith(4, 2)!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        settle()
        assertEquals(0L, prefs().getLong("launch_count", -1))

        startWith(4, 2)!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // With no app for the store address, a toast says so.
        assertEquals("No play store or browser app", ShadowToast.getTextOfLatestToast())
        handler("http://play.google.com/store/apps/details?id=com.navratri.garba")
        val dialog = startWith(4, 2)!!
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("http://play.google.com/store/apps/details?id=com.navratri.garba", started(main)?.dataString)
        // Once the store page opens, the dialog is dismissed.
        assertFalse(dialog.isShowing)

        startWith(4, 2)!!.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        settle()
        // The negative button stores dontshowagain, after which even ten launches over ten days
        // show no prompt.
        assertTrue(prefs().getBoolean("dontshowagain", false))
        assertNull(startWith(10, 10))
    }
}
