/*
 * Plays one audio clip at a time from a raw resource, a file path or bytes, and reports each end,
 * stop or failure through PlaybackListener.onFinish. Bytes are written to a private file and then
 * played through playPath. The player field is shared by the play methods, stop and the completion
 * callback, and whichever ends playback releases the player and sets the field to null. The
 * no-argument constructor adds voice message tracking, keeping the playing message's key in
 * MsgAudioPlayManager until onFinish clears it.
 */
package com.didi.sdk.foundation.msg_audio_player;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.didi.sdk.foundation.tts.TtsFacade;
import com.didiglobal.media.player.MediaPlayerFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 语音的具体播放者
 */
public class AudioPlayer {
    private MediaPlayer player;
    // 播放接口监听
    private PlaybackListener listener;

    public AudioPlayer(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * When the finished player is still the current one, it is stopped, released and cleared. A
     * player that has since been replaced is only released, so the newer one stays. Either way the
     * listener hears onFinish(-1).
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            TtsFacade.logDebug("TaskPool AudioPlayer-1");
            if (player != null && mediaPlayer != null && player == mediaPlayer) {
                player.stop();
                player.release();
                player = null;
            } else if(mediaPlayer != null){
                mediaPlayer.release();
            }
            if (listener != null) {
                TtsFacade.logDebug("TaskPool AudioPlayer-2");
                listener.onFinish(-1);
            }
        }
    };

    /**
     * The completion listener is set before start so that the end of the clip is reported. If the
     * factory returns null, nothing plays and no onFinish is sent. A failure to create or start
     * the player sends onFinish(-1).
     */
    public synchronized void playRaw(Context context, int resId) {
        try {
            player = MediaPlayerFactory.create(context, resId);
            if(player!=null){
                synchronized (player){
                    player.setOnCompletionListener(completionListener);
                    try {
                        player.start();
                        TtsFacade.logDebug("TaskPool AudioPlayer------play raw");
                    } catch (IllegalStateException e) {
                        TtsFacade.logError("", e);
                        if (listener != null) {
                            listener.onFinish(-1);
                        }
                    }
                }

            }
        } catch (Exception e) {
            TtsFacade.logError("", e);
            if (listener != null) {
                listener.onFinish(-1);
            }
        }

    }

    public synchronized void playPath(Context context, String path) {
        // A null or empty path counts as a failure and is reported at once; this is also how
        // playBytes reports missing data.
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onFinish(-1);
            }
            return;
        }

        player = MediaPlayerFactory.create();
        synchronized (player) {
            player.setOnCompletionListener(completionListener);
            FileInputStream fis = null;
            // The file goes to the player as a descriptor and is prepared synchronously; finally
            // closes the stream once prepare has run or failed.
            try {
                fis = new FileInputStream(new File(path));
                FileDescriptor fd = fis.getFD();
                player.setDataSource(fd);
                player.prepare();
                TtsFacade.logDebug("TaskPool AudioPlayer------play  path" + path.toString());
            } catch (Exception e) {
                TtsFacade.logError("DDMediaPlayer", e);
                // On any setup failure the player is released and cleared, and the method returns
                // before start is tried.
                player.release();
                player = null;
                if (listener != null) {
                    listener.onFinish(-1);
                }
                return;
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        ;
                    }
                }
            }
        }

        try {
            if (player != null) {
                synchronized (player) {
                    player.start();
                }
            }
        } catch (IllegalStateException e) {
            TtsFacade.logError("DDMediaPlayer", e);
            if (listener != null) {
                listener.onFinish(-1);
            }
        }
    }

    /**
     * Deletes any earlier "temp" file, writes the bytes to a new app-private "temp" and plays it
     * by path, so each call reuses the same file name. Null or empty bytes or a null context lead
     * to onFinish(-1) through the empty path, and so does a failed write.
     */
    public synchronized void playBytes(Context context, byte[] bytes) {
        try {
            if (bytes != null && bytes.length > 0 && context != null) {
                context.deleteFile("temp");
                FileOutputStream fos = context.openFileOutput("temp",
                        Context.MODE_PRIVATE);
                try {
                    fos.write(bytes);
                    fos.flush();
                } finally {
                    fos.close();
                }
                File file = context.getFileStreamPath("temp");
                playPath(context, file.getAbsolutePath());
            } else {
                playPath(context, "");
            }
        } catch (IOException e) {
            TtsFacade.logError("DDMediaPlayer", e);
            if (listener != null) {
                listener.onFinish(-1);
            }
        }
    }

    /**
     * onFinish(-1) is sent from finally, so it fires even when stop throws, and it fires before
     * the release. With no player nothing is sent.
     */
    public synchronized void stop() {
        if (player != null) {
            synchronized (player) {
                try {
                    player.stop();
                } catch (IllegalStateException e) {
                    TtsFacade.logError("DDMediaPlayer", e);
                } finally {
                    if (listener != null) {
                        listener.onFinish(-1);
                        TtsFacade.logDebug("TaskPool AudioPlayer：stop complete");
                    }
                    player.release();
                    player = null;
                }
            }
        }
    }

    private AudioStateListener stateListener;
    private String playingKey;

    /** A player for voice messages: its state (which message plays) goes to the state listener. */
    public AudioPlayer() {
        this.listener = new PlaybackListener() {
            @Override
            public void onFinish(int errorno) {
                MsgAudioPlayManager.getInstance().setPlaying(null);
                playingKey = null;
                if (stateListener != null) {
                    stateListener.onStateChanged();
                }
            }
        };
    }

    public void setStateListener(AudioStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /** Plays the voice message [messageId] ([data] is its audio); the previous one stops. */
    public void play(byte[] data, String url, String messageId, int arrowVisibility, String toastText) {
        // Stopping first ends any running message, and its onFinish clears the old key. Empty data
        // returns here with nothing playing.
        stop();
        if (data == null || data.length == 0) {
            return;
        }
        playingKey = MsgAudioPlayManager.getInstance().getAudioKey(messageId, url);
        // The key is published and the state listener is told before playback starts. If playBytes
        // fails, onFinish clears the key again.
        MsgAudioPlayManager.getInstance().setPlaying(playingKey);
        if (stateListener != null) {
            stateListener.onStateChanged();
        }
        playBytes(TtsFacade.getContext(), data);
    }

    /** Stops [messageId] when it is the one playing. */
    public void stop(String messageId, String url) {
        String key = MsgAudioPlayManager.getInstance().getAudioKey(messageId, url);
        if (key.equals(playingKey)) {
            stop();
        }
    }

    /**
     * Every call in this class passes -1, whether the clip ended, was stopped or failed, so the
     * value does not tell these cases apart.
     */
    public interface PlaybackListener {
        /**
         * 播放结束、停止或出错时被调用
         */
        void onFinish(int errorno);
    }
}
