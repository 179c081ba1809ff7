/*
 * Decides on each call whether to ask the user to rate the app, keeping a launch counter and
 * first-launch time in the preferences file named by MainActivity.getPrefsName(). showIfEligible
 * updates both values through one editor, shows an AlertDialog whose three buttons get
 * RateDialogListener instances, then commits. A stored true under KEY_DONT_SHOW stops all counting
 * and prompting.
 */
package app.prefs

import android.content.Context
import android.util.Log

import androidx.appcompat.app.AlertDialog

import com.solbedex.santvani.ui.MainActivity
import com.solbedex.santvani.ui.Solbedex
import com.navratri.garba.R
import unnamed.RateDialogListener

object AppRatePrompt {
    private val TAG = "AppRater"
    const val KEY_DONT_SHOW = "dontshowagain"
    private val KEY_LAUNCH_COUNT = "launch_count"
    private val KEY_FIRST_LAUNCH = "date_firstlaunch"

    // app launch count, date
    const val MIN_LAUNCH_COUNT = 5
    const val MIN_DAYS_SINCE_FIRST_LAUNCH = 2


    /**
     * The first call stores count 1 and the current time, so the dialog can first appear on the
     * fifth call, and only once MIN_DAYS_SINCE_FIRST_LAUNCH times Solbedex.dayInMillis has passed
     * since that time; from then on it shows on every call until the flag is set.
     */
    fun showIfEligible(mContext: Context) {
        val prefs = mContext.getSharedPreferences(MainActivity.getPrefsName(), Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_DONT_SHOW, false)) {
            return
        }

        val editor = prefs.edit()
        val launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1
        editor.putLong(KEY_LAUNCH_COUNT, launchCount)
        var dateFirstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0)
        if (dateFirstLaunch == 0L) {
            dateFirstLaunch = System.currentTimeMillis()
            editor.putLong(KEY_FIRST_LAUNCH, dateFirstLaunch)
        }
        Log.d(TAG, "launchCount : $launchCount, dateFirstLaunch : $dateFirstLaunch")
        if (launchCount >= MIN_LAUNCH_COUNT.toLong() && System.currentTimeMillis() >= dateFirstLaunch + MIN_DAYS_SINCE_FIRST_LAUNCH * Solbedex.dayInMillis) {
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle(R.string.rta_dialog_title)
            builder.setMessage(R.string.rta_dialog_message)
            builder.setPositiveButton(R.string.rta_dialog_ok, RateDialogListener(0, mContext))
            builder.setNegativeButton(R.string.rta_dialog_no, RateDialogListener(1, editor))
            builder.setNeutralButton(R.string.rta_dialog_cancel, RateDialogListener(2, editor))
            val dialog = builder.create()
            dialog.show()
        }

        // commit() writes synchronously, saving the new count and any first-launch time whether or
        // not the dialog was shown.
        editor.commit()
    }

    fun getLaunchCountKey(): String {
        return KEY_LAUNCH_COUNT
    }

}
