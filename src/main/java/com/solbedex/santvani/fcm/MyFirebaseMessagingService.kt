/*
 * Handles incoming Firebase messages. A data payload without a command becomes a local
 * notification that opens either the store page for a given app id or MainActivity, with title and
 * text falling back to string resources when missing. A payload with a command only resets stored
 * preference values. Notification payloads and new tokens are only logged.
 */
package com.solbedex.santvani.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationCompat

import app.prefs.PrefsHelper

import com.solbedex.santvani.ui.Solbedex
import com.solbedex.santvani.ui.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.navratri.garba.R

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val TAG = "MyFirebaseMsgService"
    private val KEY_NOTI_TITLE = "noti_title"
    private val KEY_NOTI_DESC = "noti_desc"
    private val KEY_COMMAND = "command"
    private val KEY_REFRESH_TOKEN = "refresh_token"
    private val KEY_REFRESH_ID = "refresh_id"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        if (remoteMessage.data != null && remoteMessage.data.size > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.data)
            val data = remoteMessage.data
            // Missing title or description keys fall back to app_name and default_noto_desc, so
            // the notification never has null text; an empty string is kept as is.
            var title: String? = data[KEY_NOTI_TITLE]
            if (title == null) {
                title = getString(R.string.app_name)
            }
            var desc: String? = data[KEY_NOTI_DESC]
            if (desc == null) {
                desc = getString(R.string.default_noto_desc)
            }
            val command = data[KEY_COMMAND]
            // A null or empty command means a plain notification; any non-empty value goes to the
            // command branch below, even one it does not recognise.
            if (command == null || command.length == 0) {
                var videoId: String? = ""
                if (data.containsKey("VIDEO_ID"))
                    videoId = data["VIDEO_ID"]
                var appId: String? = ""
                if (data.containsKey(Solbedex.appIdKey))
                    appId = data[Solbedex.appIdKey]

                var i: Intent
                // A non-empty app id wins over VIDEO_ID: with both present, the notification opens
                // the store page and the video id is dropped.
                if (!TextUtils.isEmpty(appId)) {
                    i = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                    if (i.resolveActivity(packageManager) == null) {
                        i = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$appId"))
                    }
                } else {
                    // CLEAR_TOP closes any activities above an existing MainActivity in the task;
                    // VIDEO_ID is added as an extra only when non-empty.
                    i = Intent(this, MainActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    if (!(videoId == null || videoId.length == 0)) {
                        i.putExtra("VIDEO_ID", videoId)
                    }
                }

                // Request code 0 and notification id 1 are fixed, so each new notification
                // replaces the previous one and its pending intent (updated in place, immutable as
                // Android 12 requires).
                val pi = PendingIntent
                        .getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

                val channelId = getString(R.string.default_notification_channel_id)
                val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val notificationBuilder = NotificationCompat.Builder(this, channelId).apply {
                    setSmallIcon(R.drawable.ic_stat_ic_notification)
                            .setContentTitle(title)
                            .setContentText(desc)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pi)
                }


                val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Channels exist only from API 26. Calling createNotificationChannel on every
                // message keeps an existing channel with the same id rather than duplicating it,
                // and the channel's visible name is the same string as its id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(channelId,
                            getString(R.string.default_notification_channel_id),
                            NotificationManager.IMPORTANCE_DEFAULT)
                    notificationManager.createNotificationChannel(channel)
                }

                notificationManager.notify(1, notificationBuilder.build())

            } else {

                // Clearing the stored token before logFcmToken makes the stored value empty
                // until a new one is saved.
                if (command == KEY_REFRESH_TOKEN) {
                    PrefsHelper.putString(this, PrefsHelper.getFcmTokenKey(), "")
                    MainActivity.logFcmToken(this)

                } else if (command == KEY_REFRESH_ID) {
                    // refresh_id empties the stored app name; any other command value has no
                    // effect and shows no notification.
                    PrefsHelper.putString(this, PrefsHelper.getAppNameKey(), "")
                }
            }

        }

        // Check if message contains a notification payload.
        val notification = remoteMessage.notification
        // A notification payload is only logged here; this method never turns it into a
        // notification.
        if (notification != null) {
            Log.d(TAG, "Message Notification Body: " + notification.body)
        }
    }

    /**
     * Only logs that a token arrived; this method neither logs nor stores the token value.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token")
    }

}
