/*
 * Applies the fetched remote config values once the fetch task succeeds. It Base64-decodes the
 * "app_name" value into MainActivity's player key and reads "update_interval" as the refresh
 * interval, saving each one only if it passes a check. It then reloads whichever of the popular
 * and featured fragments is visible. A failed task changes nothing.
 */
package app.artist.ui

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import app.prefs.PrefsHelper
import com.solbedex.santvani.ui.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.nio.charset.Charset

class RemoteConfigListener(private val activity: MainActivity) : OnCompleteListener<Boolean> {
    override fun onComplete(task: Task<Boolean>) {
        if (task.isSuccessful) {
            val updated = task.result
            Log.d(MainActivity.TAG, "Config params updated: $updated")
            val encodedKey = MainActivity.getRemoteConfig(activity).getString("app_name")
            MainActivity.setPlayerKey(
                String(
                    Base64.decode(encodedKey, Base64.DEFAULT),
                    Charset.forName("UTF-8")
                ))
            Log.d(MainActivity.TAG, "app_name : " + MainActivity.getPlayerKey())
            // Only a non-empty key is persisted, so an empty remote value keeps the stored one.
            if (!TextUtils.isEmpty(MainActivity.getPlayerKey())) PrefsHelper.putString(
                activity,
                PrefsHelper.getAppNameKey(),
                MainActivity.getPlayerKey()
            )
            // The interval is applied in memory whatever its value, but only values of at least
            // 3,600,000 ms, which is one hour, are saved to preferences.
            MainActivity.setRefreshIntervalMillis(MainActivity.getRemoteConfig(activity).getLong("update_interval"))
            Log.d(MainActivity.TAG, "updateInterval : " + MainActivity.getRefreshIntervalMillis())
            if (MainActivity.getRefreshIntervalMillis() >= 3600000L) PrefsHelper.putLong(
                activity, PrefsHelper.getUpdateIntervalKey(), MainActivity.getRefreshIntervalMillis()
            )
            val popularFragment = MainActivity.getPopularFragment(activity)
            val featuredFragment = MainActivity.getVideoFragment(activity)
            // The reloads run after the key and interval are set, because loadVideos returns early
            // on an empty key and uses the interval to decide whether a refresh is due.
            if (popularFragment != null && popularFragment.isVisible
            ) {
                popularFragment.loadVideos()
            }
            if (featuredFragment != null && featuredFragment.isVisible
            ) {
                featuredFragment.loadVideos()
            }
        }
    }
}
