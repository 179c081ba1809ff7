/*
 * Shows a static about screen with a toolbar titled from resources, a version label, and two
 * clickable text links. Clicks on the links go to AboutLinkListener, which is told them apart by
 * the index 0 or 1 and also receives this activity.
 */
package com.solbedex.santvani.ui

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.navratri.garba.R
import unnamed.AboutLinkListener

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.title = getString(R.string.about_us)
        val mAppVersionTV = findViewById<TextView>(R.id.app_version)
        val mMoreAppsTV = findViewById<TextView>(R.id.more_apps)
        val mPrivacyPolicyTV = findViewById<TextView>(R.id.privacy_policy)
        // The version is a literal here, so it must be updated by hand; the label shows the
        // localized word followed by ": 1.13".
        mAppVersionTV.text = getString(R.string.version) + ": 1.13"
        mMoreAppsTV.setOnClickListener(AboutLinkListener(0, this))
        mPrivacyPolicyTV.setOnClickListener(AboutLinkListener(1, this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
