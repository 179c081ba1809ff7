package app.adapter

    /**
     * Runnable that defers a video adapter update for one position, so it can be posted to run
     * later instead of inline.
     */
    internal class DeferredVideoUpdate(val adapter: VideoAdapter, val position: Int, val videoId: String?): Runnable {

        override fun run() {
            adapter.actionListener?.onVideoAction(position, videoId)
        }
    }
