/*
 * Keeps one cache file per URL, named by its md5 inside the cache directory's voice folder.
 * readCached reads that file directly, and download fills it. download streams the bytes into a
 * ".part" file on a ThreadUtils worker, renames it into place, reads it back and posts the bytes,
 * or null, to the main thread. The cancelled set is shared by that worker and all callers and
 * decides whether a finished download still reports its bytes.
 */
package com.didi.sdk.foundation.msg_audio_player;

import com.didi.sdk.tools.utils.ThreadUtils;
import com.didi.sdk.tools.utils.CryptoUtils;
import com.didi.sdk.foundation.tts.TtsFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/** Downloads voice messages into the app's cache ("voice/<md5 of url>"), off the main thread. */
public final class AudioDownloadManager {
    public interface Callback {
        /** The audio, or null when the download failed or was cancelled. */
        void onResult(byte[] data);
    }

    private static final AudioDownloadManager INSTANCE = new AudioDownloadManager();
    /**
     * Every access locks this set's own monitor. It holds the URLs whose current download result
     * is to be replaced by null.
     */
    private final Set<String> cancelled = new HashSet<>();

    private AudioDownloadManager() {
    }

    public static AudioDownloadManager getInstance() {
        return INSTANCE;
    }

    public File cacheFile(String url) {
        // The md5 gives a fixed-form file name whatever characters the URL has, and the same URL
        // always maps to the same file.
        return new File(new File(TtsFacade.getContext().getCacheDir(), "voice"), CryptoUtils.md5(url));
    }

    /** The cached audio of [url], or null. */
    public byte[] readCached(String url) {
        try {
            File f = cacheFile(url);
            // Any read error returns null, so callers treat the audio as not cached.
            return f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void download(final String url, final Callback callback) {
        synchronized (cancelled) {
            // Clears an earlier cancel, so only a cancel made after this call affects this
            // download.
            cancelled.remove(url);
        }
        ThreadUtils.execute(() -> {
            byte[] data = null;
            try {
                File f = cacheFile(url);
                File parent = f.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                // Writing to ".part" first means the cache file only appears once complete, so
                // readCached never reads a partial download.
                File part = new File(f.getPath() + ".part");
                try (InputStream in = new URL(url).openStream(); FileOutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                // A failed rename goes to the catch, which deletes the part file and leaves the
                // result null.
                if (!part.renameTo(f)) {
                    throw new IOException("cannot store " + f);
                }
                data = Files.readAllBytes(f.toPath());
            } catch (Exception ignored) {
                // the url cannot be read: the result is null
                new File(cacheFile(url).getPath() + ".part").delete();
            }
            final byte[] result;
            synchronized (cancelled) {
                // remove() both tests the flag and clears it. A cancelled download keeps its cache
                // file but reports null. The callback still runs once.
                result = cancelled.remove(url) ? null : data;
            }
            ThreadUtils.postMain(() -> callback.onResult(result));
        });
    }

    /** The download of [url] reports nothing more. */
    public void cancel(String url) {
        synchronized (cancelled) {
            cancelled.add(url);
        }
    }
}
