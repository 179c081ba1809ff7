/*
 * Handles clicks on a video item. Kind 0 records the video's id and asks MainActivity to launch
 * playback. Kind 1 sends a plain-text share of the video's watch link. The two constructor
 * arguments swap roles by kind: for kind 0 the first is the Video and the second the VideoHolder,
 * and for kind 1 it is the reverse, so callers must pass them in that order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.adapter.VideoAdapter;
import com.google.api.services.youtube.model.Video;

import com.solbedex.santvani.ui.MainActivity;
import com.navratri.garba.R;

public final class ShareVideoListener implements View.OnClickListener {
    public final int kind;
    public final Object host;
    public final Object videoSource;

    /*
     * 'ShareVideoListener' exists for these kinds:
     * OPEN_VIDEO(0)
     * SHARE_VIDEO(1)
     */

    public ShareVideoListener(int kind, Object object, Object object2) {
        this.kind = kind;
        this.host = object;
        this.videoSource = object2;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                String videoId = ((Video) this.host).getId();
                // The id is stored in VideoAdapter's companion before launching, because
                // launchVideo here receives only the context and two numbers, not the id.
                VideoAdapter.Companion.setLastVideoId(videoId);
                Context context = ((VideoAdapter.VideoHolder) this.videoSource).context;
                MainActivity.Companion.launchVideo(1, context, 1);
                break;
            }
            case 1: {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, ((VideoAdapter.VideoHolder)this.host).context.getString(R.string.share_video_title));
                // The text is the title string, a space, the watch URL built from the id, a
                // newline, and then the share message. For example, id "abc" gives the title, then
                // a link ending in v=abc, then the message on the next line.
                intent.putExtra(Intent.EXTRA_TEXT, ((VideoAdapter.VideoHolder) this.host).context.getString(R.string.share_video_title) + " " +
                        "https://www.youtube.com/watch?v=" + ((Video) this.videoSource).getId() + "\n" +
                        ((VideoAdapter.VideoHolder) this.host).context.getString(R.string.share_video_message));
                intent.setType("text/plain");
                ((VideoAdapter.VideoHolder) this.host).context.startActivity(intent);
                break;
            }
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }
}
