/*
 * Holds preference key names and typed get and put helpers over the same preferences file
 * AppRatePrompt uses, so all keys share one namespace; callers fetch a key from a getter and pass
 * it to the matching helper.
 */
package app.prefs

import android.content.Context

import com.solbedex.santvani.ui.MainActivity

object PrefsHelper {
    // Keys
    private val KEY_APP_NAME = "app_name"
    private val KEY_UPDATE_INTERVAL = "update_interval"
    private val KEY_FCM_TOKEN = "fcm_token"
    private val KEY_POPULAR_UPDATE_TIME = "popular_update_time"
    private val KEY_NEW_UPDATE_TIME = "new_update_time"

    fun getAppNameKey(): String {
        return KEY_APP_NAME
    }

    fun getUpdateIntervalKey(): String {
        return KEY_UPDATE_INTERVAL
    }

    fun getFcmTokenKey(): String {
        return KEY_FCM_TOKEN
    }

    fun getPopularUpdateTimeKey(): String {
        return KEY_POPULAR_UPDATE_TIME
    }

    fun getNewUpdateTimeKey(): String {
        return KEY_NEW_UPDATE_TIME
    }

    /**
     * Returns defValue when the key is absent; the result is typed nullable to match
     * SharedPreferences.getString.
     */
    fun getString(context: Context, key: String, defValue: String): String? {
        val prefs = context.getSharedPreferences(MainActivity.getPrefsName(), Context.MODE_PRIVATE)
        return prefs.getString(key, defValue)
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * following getString already sees the new value.
     */
    fun putString(context: Context, key: String, value: String) {
        context.getSharedPreferences(MainActivity.getPrefsName(), Context.MODE_PRIVATE).edit().putString(key, value)
                .apply()
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException
     * instead of returning defaultValue.
     */
    fun getLong(context: Context, key: String, defaultValue: Long): Long {
        val prefs = context.getSharedPreferences(MainActivity.getPrefsName(), Context.MODE_PRIVATE)
        return prefs.getLong(key, defaultValue)
    }

    fun putLong(context: Context, key: String, value: Long) {
        context.getSharedPreferences(MainActivity.getPrefsName(), Context.MODE_PRIVATE).edit().putLong(key, value)
                .apply()
    }


}
