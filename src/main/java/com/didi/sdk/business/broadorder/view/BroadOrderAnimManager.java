/*
 * Keeps broad-order animation files in the app files directory. On a config change, onChanged
 * parses the broad_order_anim array on a worker executor. Each url whose file is missing or has no
 * preference record gets a ResourceDownloader download scheduled on the IO pool. getAnimPath maps
 * a url to its local file, or to an empty string if none exists. Only recordAnim writes the
 * record, and downloadAnim does not call it, so until recordAnim runs for a url, every config
 * change schedules that url again.
 */
package com.didi.sdk.business.broadorder.view;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.ConfigInfo;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.broadorder.view.anim.ResourceDownloader;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.service.annotation.Service;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

@Service
public class BroadOrderAnimManager implements ConfigInfo.AnimCallbackData.AnimCallback {
    /**
     * Passed to getPreference to obtain the store; the url records are keys inside that store.
     */
    private final String animResNameKey = "pref_anim_res_name";

    private final String filesDirPath;
    private final PreferenceStore.PreferenceValue prefs;

    /**
     * Built when the class loads, and the constructor reads the app context, so AppContextProvider
     * must already hold one by then.
     */
    private static BroadOrderAnimManager instance = new BroadOrderAnimManager();

    private final ResourceDownloader animCache;

    public BroadOrderAnimManager() {
        filesDirPath = AppContextProvider.getInstance().getContext().getFilesDir().getAbsolutePath();
        prefs = PreferenceProvider.getInstance().getPreference(animResNameKey);
        animCache = new ResourceDownloader();
    }

    public static BroadOrderAnimManager getInstance() {
        return instance;
    }

    public String getAnimPath(String animUrl) {
        return getCachedPath(getFileName(animUrl), filesDirPath, false);
    }

    @Override
    public void onChanged(ConfigInfo.AnimCallbackData animCallbackData) {
        ThreadUtils.executeExecutor(() -> loadAnimList(animCallbackData));
    }

    private void loadAnimList(ConfigInfo.AnimCallbackData animCallbackData) {
        JSONArray animArray = animCallbackData.getJsonArray("broad_order_anim");
        if (animArray == null) {
            return;
        }

        ArrayList<AnimItem> animResultList = null;
        try {
            animResultList = new Gson().fromJson(animArray.toString(), new TypeToken<ArrayList<AnimItem>>() {}.getType());
        } catch (Exception e) {
            Logger2.getInstance().error("Failed to parse broadOrder anim list. ", e);
        }
        if (animResultList == null || animResultList.isEmpty()) {
            return;
        }

        for (AnimItem animItem : animResultList) {
            preloadAnim(animItem);
        }
    }

    private void preloadAnim(AnimItem animItem) {
        if (SpannableUtilsKt.isBlankText(animItem.animUrl)) {
            return;
        }
        String animName = getFileName(animItem.animUrl);

        // Skips only when both hold; a file on disk without a recorded url is scheduled again.
        if (isAnimCached(animName, filesDirPath) && hasCacheRecord(animItem.animUrl)) {
            return;
        }

        ThreadUtils.executeIo(() -> downloadAnim(animItem));
    }

    private void downloadAnim(AnimItem animItem) {
        animCache.download(animItem.animUrl, filesDirPath);
    }

    private boolean isAnimCached(String resName, String cachePath) {
        return !SpannableUtilsKt.isBlankText(getCachedPath(resName, cachePath, false));
    }

    public String getCachedPath(String resourceName, String destDir, Boolean createDestDir) {
        String resPath = resolveCachePath(resourceName, destDir, createDestDir);
        if (!new File(resPath).exists()) {
            return "";
        }
        return resPath;
    }

    public String resolveCachePath(String resourceName, String destDir, boolean createDestDir) {
        if (SpannableUtilsKt.isBlankText(resourceName) || SpannableUtilsKt.isBlankText(destDir)) {
            return "";
        }

        File cacheDirFile = new File(destDir);
        // A missing directory yields an empty string when createDestDir is false or mkdirs fails.
        if (!cacheDirFile.exists() && (!createDestDir || !cacheDirFile.mkdirs())) {
            return "";
        }

        // Drops one trailing separator unless the directory is the root, so "/data/files/" and
        // "a.webp" give "/data/files/a.webp".
        if (destDir.endsWith(File.separator) && destDir.length() > 1) {
            destDir = destDir.substring(0, destDir.length() - 1);
        }

        return destDir + File.separator + resourceName;
    }

    public String getFileName(String url) {
        int index = url.lastIndexOf("/");
        // Rejects urls with no slash, a slash at index 0, or fewer than two characters after the
        // last slash: "h/x" gives an empty string and "h/ab" gives "ab". A null url throws.
        if (index <= 0 || index >= url.length() - 2) {
            return "";
        }
        return url.substring(index + 1);
    }

    private boolean hasCacheRecord(String animUrl) {
        String cacheName = prefs.getString(animUrl, "");
        return !SpannableUtilsKt.isBlankText(cacheName);
    }

    /**
     * Stores the url as its own value, since hasCacheRecord only checks that the value is not
     * blank.
     */
    public void recordAnim(String animUrl) {
        prefs.putString(animUrl, animUrl);
    }
    private static class AnimItem {
        @SerializedName("url")
        String animUrl;

        @SerializedName("type")
        int animType;
    }
}
