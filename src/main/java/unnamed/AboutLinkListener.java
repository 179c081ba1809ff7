/*
 * Handles clicks on the about screen's links, and the kind given at construction picks the action.
 * Kind 0 opens the publisher's listing in the store app, falling back to a web page. Kind 1 opens
 * the privacy policy in a browser. The host must be the AboutActivity, which supplies the package
 * manager, starts the activity and shows any toast. Each target is resolved before it is started,
 * so a missing handler ends in a toast rather than an exception.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.solbedex.santvani.ui.AboutActivity;

public final class AboutLinkListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 and 1 are handled.
     */
    public final int kind;
    public final Object host;

    /*
     * 'AboutLinkListener' exists for these kinds:
     * STORE(0)
     * PRIVACY_POLICY(1)
     */

    public AboutLinkListener(int kind, Object object) {
        this.kind = kind;
        this.host = object;
    }

    @Override
    public final void onClick(View v) {

        switch (kind) {
            case 0: {
                Uri uri = Uri.parse("market://search?q=pub:Sample+Studio");
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                // The flags keep the store out of this app's history and in its own task. API 21
                // and later use FLAG_ACTIVITY_NEW_DOCUMENT, and older releases use the deprecated
                // CLEAR_WHEN_TASK_RESET in its place.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // noinspection ResourceType
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                } else {
                    // noinspection deprecation
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                }
                // If no app handles the market scheme, the same search is tried as an https page.
                // A toast is shown only when neither has a handler.
                if (marketIntent.resolveActivity(((AboutActivity) this.host).getPackageManager()) != null) {
                    ((AboutActivity) this.host).startActivity(marketIntent);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                    if (i.resolveActivity(((AboutActivity) this.host).getPackageManager()) != null) {
                        ((AboutActivity) this.host).startActivity(i);
                    } else {
                        Toast.makeText(((AboutActivity) this.host), "No play store or browser app", Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
            }
            case 1: {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://sites.google.com/view/samplestudio/garba-privacy-policy"));
                // The policy page is also resolved first, so a device with no browser gets a toast
                // instead of a failed start.
                if (intent.resolveActivity(((AboutActivity) this.host).getPackageManager()) != null) {
                    ((AboutActivity) this.host).startActivity(intent);
                } else {
                    Toast.makeText(((AboutActivity) this.host), "No browser app found", Toast.LENGTH_LONG).show();
                }
                break;
            }
            default:
                // Any other kind throws a NullPointerException, because throwing null does so.
                throw null;
        }
    }
}
