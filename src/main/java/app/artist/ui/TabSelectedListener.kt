/*
 * Logs the position of each newly selected tab and ignores unselect and reselect events, changing
 * no other state.
 */
package app.artist.ui

import android.util.Log
import com.solbedex.santvani.ui.MainActivity
import com.google.android.material.tabs.TabLayout

class TabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        Log.d(MainActivity.TAG, "onTabSelected: tab : " + tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
