/*
 * Tests how MyFirebaseMessagingService handles data messages. receive() builds the service, calls
 * onMessageReceived with the given key-value pairs and lets posted work run. It then returns the
 * saved intent behind notification id 1, or null if no notification was posted. shown() reads a
 * text field from that same notification, so the asserts after each receive read the message just
 * handled.
 */
package com.solbedex.santvani.ui

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.solbedex.santvani.fcm.MyFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MessagingTest : AppHost() {
    private val notifications get() = app.getSystemService(NotificationManager::class.java)

    /** Hands the data message to the app's messaging service and returns the intent its notification opens. */
    private fun receive(vararg data: Pair<String, String>): Intent? {
        // A new service instance is built for each message, through Robolectric, so its onCreate
        // runs before the message arrives.
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage("sender", mapOf(*data)))
        settle()
        // contentIntent is a PendingIntent, and its shadow keeps the Intent it was made from.
        return shadowOf(notifications).getNotification(1)?.let { shadowOf(it.contentIntent).savedIntent }
    }

    private fun shown(field: String) = shadowOf(notifications).getNotification(1).extras.getCharSequence(field).toString()

    @Test
    fun dataMessageShowsNotificationOnItsChannel() {
        // Without title, description or video the defaults show and the main screen opens plainly.
        val plain = receive("other" to "x")!!
        assertEquals(listOf("Navratri Garba", "New videos are available"), listOf(shown(Notification.EXTRA_TITLE), shown(Notification.EXTRA_TEXT)))
        assertFalse(plain.hasExtra("VIDEO_ID"))

        val open = receive("noti_title" to "Navratri day 1", "noti_desc" to "New garba songs", "VIDEO_ID" to "new1")!!
        assertEquals(listOf("Navratri day 1", "New garba songs"), listOf(shown(Notification.EXTRA_TITLE), shown(Notification.EXTRA_TEXT)))
        // The notification names the garba_updates channel, and that channel is registered with
        // the manager.
        assertEquals("garba_updates", shadowOf(notifications).getNotification(1).channelId)
        assertEquals("garba_updates", notifications.getNotificationChannel("garba_updates").id)
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("new1", open.getStringExtra("VIDEO_ID"))

        // An app id opens its store page, here on the web as no store app is present.
        assertEquals("http://play.google.com/store/apps/details?id=other.app", receive("app_id" to "other.app")!!.dataString)
    }

    @Test
    fun refreshCommandsRenewTokenOrClearKey() {
        // Both keys are seeded first, so the test can see which one each command changes.
        prefs().edit().putString("fcm_token", "old").putString("app_name", "key").commit()
        receive("command" to "refresh_token")
        // refresh_token replaces the stored token with the current instance token and leaves the
        // player key alone.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result.token, prefs().getString("fcm_token", ""))
        assertEquals("key", prefs().getString("app_name", ""))

        receive("command" to "refresh_id")
        // refresh_id stores an empty string rather than removing the key, since the default of
        // null is not returned, and neither command posts a notification.
        assertEquals("", prefs().getString("app_name", null))
        assertNull(shadowOf(notifications).getNotification(1))
    }
}
