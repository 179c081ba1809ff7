/*
 * Handles the two buttons of a main-screen dialog: kind 0 checks location access and kind 1 closes
 * the activity. The host must be the MainActivity, which is used both as the activity and as its
 * Context.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.solbedex.santvani.ui.MainActivity;

public final class MainDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object host;

    /*
     * 'MainDialogListener' exists for these kinds:
     * OK(0)
     * CLOSE(1)
     */

    public MainDialogListener(int kind, Object object) {
        this.kind = kind;
        this.host = object;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                // Without permission, a request is made. With permission, the location step runs
                // only when location is enabled; otherwise the click does nothing.
                boolean locationGranted = ((MainActivity) this.host).hasLocationPermission((Context) this.host);
                if (!locationGranted) {
                    ((MainActivity) this.host).requestLocationPermission((Context) this.host);
                } else {
                    if (((MainActivity) this.host).isLocationEnabled()) {
                        MainActivity.onLocationReady((MainActivity) this.host);
                    }
                }
                break;
            }
            case 1: {
                ((MainActivity) this.host).finish();
                break;
            }
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
