package app.adapter

    /**
     * Runnable that defers an artist adapter update for one position, so it can be posted to run
     * later instead of inline.
     */
    internal class DeferredVideoUpdate(val store: VideoAdapter, val position: Int, val videoId: String?): Runnable {

        override fun run() {
            store.actionListener?.onVideoAction(position, videoId)
        }
    }
