/*
 * Logs whether a topic subscription task succeeded, and keeps a single shared instance in the
 * companion object for reuse.
 */
package app.artist.ui

import android.util.Log
import com.solbedex.santvani.ui.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class FcmSubscribeListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        Log.d(MainActivity.TAG, "FCM subscribe : " + task.isSuccessful)
    }

    companion object {
        val instance = FcmSubscribeListener()
    }
}
