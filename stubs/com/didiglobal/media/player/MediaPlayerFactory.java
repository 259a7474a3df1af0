// Stand-in for the maker's media player factory (com.didiglobal.media.player): plain android.media.MediaPlayer.
package com.didiglobal.media.player;

import android.content.Context;
import android.media.MediaPlayer;

/** Makes media players. */
public final class MediaPlayerFactory {
    private MediaPlayerFactory() {
    }

    public static MediaPlayer create() {
        return new MediaPlayer();
    }

    /** A player prepared with the raw resource [resId]; null when it cannot be read. */
    public static MediaPlayer create(Context context, int resId) {
        return MediaPlayer.create(context, resId);
    }
}
