/*
 * Forwards each selected ViewPager page index to MainActivity.setCurrentTab and logs it, while
 * scroll progress and scroll state changes are ignored.
 */
package app.artist.ui

import android.util.Log
import androidx.viewpager.widget.ViewPager
import com.solbedex.santvani.ui.MainActivity

class PageChangeListener(private val activity: MainActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        Log.d(MainActivity.TAG, "onPageSelected: position : $position")
        // The page index is passed through unchanged.
        activity.setCurrentTab(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
