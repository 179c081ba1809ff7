/*
 * Handles the result of an instance-ID request. On failure it logs and stops; otherwise it stores
 * the returned FCM token in preferences when one is present, then subscribes to the "garba" topic
 * and reports through FcmSubscribeListener.
 */
package app.artist.ui

import android.content.Context
import android.util.Log
import app.prefs.PrefsHelper
import com.solbedex.santvani.ui.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging

class FcmTokenListener(private val context: Context) : OnCompleteListener<InstanceIdResult> {
    override fun onComplete(task: Task<InstanceIdResult>) {
        if (!task.isSuccessful) {
            Log.w(MainActivity.TAG, "getInstanceId failed", task.exception)
            return
        }
        if (task.result != null) {
            val result = task.result
            val token = result?.token
            Log.d(MainActivity.TAG, "New FCM Token : $token")
            if (token != null) {
                PrefsHelper.putString(context, PrefsHelper.getFcmTokenKey(), token)
            }
        }
        // Reached for every successful task, even when the result or token is null.
        FirebaseMessaging.getInstance().subscribeToTopic("garba")
            .addOnCompleteListener(FcmSubscribeListener.instance)
    }
}
