/*
 * Recreates the activity held by the given NavigationItemListener when a task completes, whether
 * it succeeded or failed.
 */
package app.artist.ui

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ActivityRefreshListener(
    private val navigationListener: NavigationItemListener
) : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        navigationListener.activity.recreate()
    }
}
