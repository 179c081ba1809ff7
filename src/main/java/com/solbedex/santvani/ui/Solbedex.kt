/*
 * Builds process-wide singletons at startup and exposes them through the companion object: a
 * YouTube Data API client named after the app, and the DataBaseHelper instance. Both are lateinit,
 * so reading youTubeDataApi or dbHelper before onCreate has finished throws
 * UninitializedPropertyAccessException.
 */
package com.solbedex.santvani.ui

import android.util.Log
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import app.database.DataBaseHelper
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.youtube.YouTube
import com.navratri.garba.R

class Solbedex : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        MultiDex.install(this)
        Log.d(TAG, "onCreate")
        // Second argument is the JSON factory used by the YouTube client
        val builder: YouTube.Builder = YouTube.Builder(
                AndroidHttp.newCompatibleTransport(),
                JacksonFactory.getDefaultInstance(), null)

        builder.setApplicationName(resources.getString(R.string.app_name))
        // Stored statically so every caller shares this one client.
        mYouTubeDataApi = builder.build()
        myDbHelper = DataBaseHelper.getInstance(applicationContext)
    }

    companion object {
        private const val TAG = "MyApplication"
        val CLICK_COUNT_KEY = "CLICK_COUNT"
        val APP_ID_KEY = "app_id"

        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
         */
        val dayInMillis: Long
            get() = 86400000

        lateinit var mYouTubeDataApi: YouTube

        val clickCountKey: String
            get() = CLICK_COUNT_KEY

        val appIdKey: String
            get() = APP_ID_KEY

        val youTubeDataApi: YouTube
            get() = mYouTubeDataApi

        lateinit var myDbHelper: DataBaseHelper

        val dbHelper: DataBaseHelper
            get() = myDbHelper
    }
}
