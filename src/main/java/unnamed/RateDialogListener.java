/*
 * Handles the buttons of the rate-app dialog, and each kind dismisses the dialog after its action.
 * Kind 0 expects a Context as target and opens the app's store page, falling back to a web page
 * and then to a toast. Kinds 1 and 2 expect a SharedPreferences.Editor and save the prompt's state
 * with commit, which writes synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import app.prefs.AppRatePrompt;

public final class RateDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Its type depends on kind: a Context for kind 0 and a SharedPreferences.Editor for kinds 1
     * and 2. A wrong pairing fails at the cast.
     */
    public final Object target;

    /*
     * 'RateDialogListener' exists for these kinds:
     * RATE_ON_MARKET(0)
     * NO_THANKS(1)
     * REMIND_LATER(2)
     */

    public RateDialogListener(int kind, Object object) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                Context context = (Context) this.target;
                Uri uri = Uri.parse("market://details?id=com.navratri.garba");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // The flags keep the store out of this app's history and in its own task. API 21
                // and later use NEW_DOCUMENT, and older releases use the deprecated
                // CLEAR_WHEN_TASK_RESET.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    // noinspection deprecation
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                // The market link is tried first and the web page second. Each is resolved before
                // starting, so a device with neither app gets a toast rather than an exception.
                if (goToMarket.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(goToMarket);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.navratri.garba"));
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "No play store or browser app", Toast.LENGTH_LONG).show();
                    }
                }
                // The dialog is dismissed whichever of store, browser or toast was reached.
                dialog.dismiss();
                break;
            }
            case 1: {
                // A null editor skips the write, so the button then only closes the dialog.
                if (this.target != null) {
                    ((SharedPreferences.Editor) this.target).putBoolean(AppRatePrompt.KEY_DONT_SHOW, true);
                    ((SharedPreferences.Editor) this.target).commit();
                }
                dialog.dismiss();
                break;
            }
            case 2: {
                // Resets the stored launch count to 0 and leaves KEY_DONT_SHOW unchanged, unlike
                // the no-thanks branch.
                if (this.target != null) {
                    ((SharedPreferences.Editor) this.target).putLong(AppRatePrompt.INSTANCE.getLaunchCountKey(), 0L);
                    ((SharedPreferences.Editor) this.target).commit();
                }
                dialog.dismiss();
                break;
            }
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
