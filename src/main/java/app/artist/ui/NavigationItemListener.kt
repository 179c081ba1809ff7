package app.artist.ui

import android.view.MenuItem
import com.solbedex.santvani.ui.MainActivity
import com.google.android.material.navigation.NavigationView

/**
 * Returning true marks every selected menu item as handled. No item gets its own action.
 */
class NavigationItemListener(val activity: MainActivity) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return true
    }
}
