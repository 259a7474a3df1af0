/*
 * Takes a screen capture handed over by the watermark component, shrinks it, overlays a cached
 * cover image, watermarks it with the user id, saves it as a JPEG and opens a WeChat chat/moments
 * share on the main thread. The heavy image work runs on a background executor, while the loading
 * dialog and the share launch are posted to the main thread. A remote toggle decides whether
 * watermarking is on and is re-read whenever its cache loads or its state changes. The cover image
 * cache lives in the "screen_share" preferences as an encrypted URL, a local file path and a
 * vertical offset. refreshCoverImage fills that cache and addLogo reads it.
 */
package com.didi.sdk.foundation.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.entity.ShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.onekeyshare.util.StreamUtils;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.BaseHelper;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.ShareServiceProvider;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.water_marker.BitmapCallback;
import com.didi.sdk.foundation.water_marker.Watermark;
import com.didi.sdk.foundation.water_marker.WatermarkTextProvider;
import com.didi.sdk.tools.imageloader.ImageLoader;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.BitmapUtils;
import com.didi.sdk.tools.utils.CryptoUtils;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.apollo.sdk.ApolloSwitch;
import com.didichuxing.apollo.sdk.listener.OnCacheLoadedListener;
import com.didichuxing.apollo.sdk.listener.OnStateChangedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Eager singleton. The same instance serves as the watermark bitmap callback, the watermark text
 * provider and the toggle listener.
 */
@SuppressWarnings("WeakerAccess")
class ScreenShotHelper extends BaseHelper
        implements BitmapCallback, WatermarkTextProvider, OnCacheLoadedListener, OnStateChangedListener {

    /**
     * Size limit (width * height * 4) above which a bitmap is scaled down before sharing.
     */
    private static final float MAX_IMAGE_SIZE = 1.047552E07F;
    /**
     * Cover cache keys: "cacheImgUrl" holds the encrypted image URL, "cacheImgFile" holds the
     * absolute path of the downloaded file, and "yOffsetPercent" holds the merge offset.
     */
    private final PreferenceStore.PreferenceValue prefs;

    /**
     * Only read and written inside main-thread runnables, and holds the most recently shown
     * dialog.
     */
    private DialogServiceProvider.LoadingDialog loadingDialog;
    private static final ScreenShotHelper instance = new ScreenShotHelper();

    public static ScreenShotHelper getInstance() {
        return instance;
    }

    private ScreenShotHelper() {
        prefs = PreferenceProvider.getInstance().getPreference("screen_share");
    }

    /**
     * Registers this helper with Watermark as both the bitmap receiver and the text source, then
     * syncs the toggle.
     */
    public void init(Context context) {
        Watermark.init(context.getApplicationContext(), this, this);

        initWatermark();
    }

    /**
     * Applies the toggle once now and subscribes, because the toggle cache may not be loaded yet.
     * Both callbacks re-read the same "kfdriver_watermark" switch.
     */
    private void initWatermark() {
        Watermark.setEnabled(ApolloSwitch.getToggle("kfdriver_watermark").isEnabled());

        ApolloSwitch.addCacheLoadedListener(this);
        ApolloSwitch.addStateChangedListener(this);
    }

    @Override
    public void onCacheAlreadyLoaded() {
        Watermark.setEnabled(ApolloSwitch.getToggle("kfdriver_watermark").isEnabled());
    }

    @Override
    public void onStateChanged() {
        Watermark.setEnabled(ApolloSwitch.getToggle("kfdriver_watermark").isEnabled());
    }

    /**
     * The watermark text is the current user id as a decimal string.
     */
    @Override
    public String getText() {
        return String.valueOf(UserInfoProvider.getInstance().getUserId());
    }

    /**
     * Moves scaling, merging and the JPEG write off the calling thread.
     */
    @Override
    public void onBitmap(final Bitmap bmp) {
        ThreadUtils.executeExecutor(() -> shareScreenshot(bmp));
    }

    /**
     * save screen shut file and resize, launch share
     *
     * @param bmp share image bitmap.
     */
    private void shareScreenshot(final Bitmap bmp) {

        // Show is posted before the slow build and dismiss after it, so the dialog spans
        // buildShareInfo.
        showLoadingAsync();

        // The screenshot share offers only WeChat chat and moments.
        List<SharePlatform> platforms = new ArrayList<>();
        platforms.add(SharePlatform.WXCHAT_PLATFORM);
        platforms.add(SharePlatform.WXMOMENTS_PLATFORM);

        ShareInfo shareInfo = buildShareInfo(bmp);
        shareInfo.platforms = platforms;

        dismissLoadingAsync();

        share(shareInfo);
    }

    private void share(ShareInfo shareInfo) {
        ThreadUtils.postMain(() -> launchShare(shareInfo));
    }

    /**
     * The activity is looked up when the runnable runs. If it is destroyed by then, the share is
     * dropped with no callback.
     */
    private static void launchShare(ShareInfo shareInfo) {
        FragmentActivity context = AppContextProvider.getInstance().getCurrentActivity();
        if (!AndroidUtil.isActivityDestroyed(context)) {
            ShareManager.share(context, shareInfo);
        }
    }

    private void showLoadingAsync() {
        ThreadUtils.postMain(() -> showLoadingDialog());
    }

    /**
     * Skips creating a second dialog while the previous one is still showing.
     */
    private void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        FragmentActivity context = AppContextProvider.getInstance().getCurrentActivity();
        if (!AndroidUtil.isActivityDestroyed(context)) {
            loadingDialog = DialogManager.getInstance().showLoadingDialog(context, "", true, 2000L, null);
        }
    }

    private void dismissLoadingAsync() {
        ThreadUtils.postMain(() -> dismissLoadingDialog());
    }

    /**
     * No-op when no dialog was ever created, for example when the activity was already destroyed.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * imageBitmap starts as the raw capture, so an invalid watermark result still shares the
     * unprocessed image. A successful save adds imagePath and leaves imageBitmap as the source. A
     * failed save replaces it with the watermarked bitmap.
     */
    private ShareInfo buildShareInfo(Bitmap srcBmp) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.imageBitmap = srcBmp;

        Logger2.getInstance().debug("ScreenShotHelper -> src size = " + srcBmp.getByteCount());
        // Scaling happens before the merge so the overlay works on the reduced bitmap.
        Bitmap srcWithLogo = addLogo(scaleBitmap(srcBmp));
        Logger2.getInstance().debug("ScreenShotHelper -> srcWithLogo size = " + srcWithLogo.getByteCount());

        Bitmap bmpWithWaterMarker = Watermark.addWatermark(srcWithLogo, null);

        if (bmpWithWaterMarker == null
                || bmpWithWaterMarker.getWidth() <= 0
                || bmpWithWaterMarker.getHeight() <= 0) {
            return shareInfo;
        }

        // true also inserts a copy into the gallery on Android Q and above.
        String path = saveBitmapToFile(bmpWithWaterMarker, true);

        if (path != null) {
            Logger2.getInstance().debug("ScreenShotHelper -> share path: " + path);
            shareInfo.imagePath = path;
        } else {
            Logger2.getInstance().debug("ScreenShotHelper -> share bmpWithWaterMarker size = " + bmpWithWaterMarker.getByteCount());
            shareInfo.imageBitmap = bmpWithWaterMarker;
        }

        return shareInfo;
    }

    /**
     * Scale bitmap to around 10 Mb to share
     */
    public Bitmap scaleBitmap(Bitmap bitmapOri) {
        // The estimated size assumes 4 bytes per pixel. For 1080x2340 that is 10,108,800, below
        // the limit, so the bitmap is returned as is. For 1440x3200 (18,432,000) the scale is
        // sqrt(10,475,520/18,432,000) ≈ 0.7539, giving 1086x2412.
        Bitmap bitmap = bitmapOri;
        float picOriSize = bitmap.getWidth()
                * bitmap.getHeight() * 4;
        if (picOriSize < MAX_IMAGE_SIZE) {
            return bitmap;
        }

        // The square root is taken because the factor applies to both sides, so the area shrinks
        // by scale squared.
        float scale = (float) Math.sqrt(MAX_IMAGE_SIZE / picOriSize);
        // On any failure, including OutOfMemoryError, the original unscaled bitmap is returned.
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * scale + 0.5f),
                    (int) (bitmap.getHeight() * scale + 0.5f), true);
        } catch (OutOfMemoryError | Exception e) {
            Logger2.getInstance().error("ScreenShotHelper -> ", "Failed to scaleBitmapTo10Mb", e);
        }

        return bitmap;
    }

    @SuppressWarnings("SameParameterValue")
    public String saveBitmapToFile(Bitmap bitmap, boolean insertToGallery) {
        // A gallery insert failure is only logged, and the cache-file save still proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && insertToGallery) {
            try {
                MediaStore.Images.Media.insertImage(
                        AppContextProvider.getInstance().getContext().getContentResolver(),
                        bitmap, "", "");
            } catch (Exception e) {
                Logger2.getInstance().info("ScreenShotHelper -> ", "Failed to insertImage. ", e);
            }
        }

        // Returns null when there is no cache dir. Callers then fall back to passing the bitmap
        // itself.
        File appCache = AppContextProvider.getInstance().getContext().getCacheDir();
        if (appCache == null) {
            return null;
        }

        if (!appCache.exists()) {
            appCache.mkdirs();
        }

        // Each call writes a new randomly named file under cache/share.
        File saveFile = new File(appCache + "/share/" + UUID.randomUUID().toString().replace("-", "") + ".jpg");
        File dirs = saveFile.getParentFile();
        if (dirs != null && !dirs.exists()) {
            dirs.mkdirs();
        }

        FileOutputStream fos = null;
        // fos stays null if the stream cannot be opened, and closeQuietly is called on both paths.
        try {
            fos = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            return saveFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            Logger2.getInstance().debug("ScreenShotHelper -> ", "Failed to saveResolvedBmp2File. ", e);
        } finally {
            StreamUtils.closeQuietly(fos);
        }

        return null;
    }

    /**
     * Overlays the cached cover image at the stored offset. Returns the input unchanged when no
     * path is stored or the file no longer decodes. The offset is read only when a path exists and
     * otherwise stays 0.
     */
    private Bitmap addLogo(Bitmap srcBitmap) {
        String cacheImgPath = prefs.getString("cacheImgFile", null);
        Bitmap cachedImg = null;

        float yOffsetPercent = 0;
        if (cacheImgPath != null) {
            cachedImg = BitmapFactory.decodeFile(cacheImgPath);
            yOffsetPercent = prefs.getFloat("yOffsetPercent", 0f);
        }
        if (cachedImg == null) {
            return srcBitmap;
        }

        // If merging fails, the unmerged bitmap is kept.
        try {
            srcBitmap = BitmapUtils.mergeBitmaps(srcBitmap, cachedImg, yOffsetPercent);
        } catch (OutOfMemoryError | Exception e) {
            Logger2.getInstance().error("ScreenShotHelper -> ", "Failed to addLogo2SharingPic.", e);
        }

        return srcBitmap;
    }

    /**
     * A null cover clears the cache. The offset is stored before the blank-URL check, so it is
     * saved even when the image is cleared. The download is skipped only when the encrypted URL
     * matches the stored one and the stored file still exists.
     */
    public void refreshCoverImage(ShareServiceProvider.CoverInfo coverInfo) {
        if (coverInfo == null) {
            clearCoverImage();
            return;
        }

        prefs.putFloat("yOffsetPercent", coverInfo.yOffsetPercent);

        if (SpannableUtilsKt.isBlankText(coverInfo.imageUrl)) {
            clearCoverImage();
            return;
        }

        // Stored URLs are kept encrypted, so the comparison must use the encrypted form.
        final String imgUrl = CryptoUtils.helper.encrypt(coverInfo.imageUrl);
        final String cacheImgUrl = prefs.getString("cacheImgUrl", null);
        final String cacheImgFile = prefs.getString("cacheImgFile", null);
        if (cacheImgUrl != null
                && TextUtils.equals(imgUrl, cacheImgUrl)
                && cacheImgFile != null
                && new File(cacheImgFile).exists()) {
            Logger2.getInstance().info("cancel refreshCoverImageCache.");
            return;
        }

        ThreadUtils.executeExecutor(() -> downloadCoverImage(coverInfo, imgUrl));
    }

    /**
     * Downloads from the plain URL. Keys are written only after success, so a failed download
     * leaves the previous cache in place.
     */
    private void downloadCoverImage(final ShareServiceProvider.CoverInfo coverInfo, final String imgUrl) {
        final File file = ImageLoader.downloadImageFile(AppContextProvider.getInstance().getContext(),
                coverInfo.imageUrl);

        if (file == null) {
            Logger2.getInstance().info("Failed to refreshCoverImageCache");
            return;
        }

        Logger2.getInstance().info("Succeed in refreshCoverImageCache: " + file.getAbsolutePath()
                        + ", " + imgUrl + ", " + coverInfo.yOffsetPercent
        );

        // The URL is stored before the path. A reader between the two writes can see the new URL
        // with the old file.
        prefs.putString("cacheImgUrl", imgUrl);
        prefs.putString("cacheImgFile", file.getAbsolutePath());
    }

    /**
     * "cacheImgUrl" is always removed, but "cacheImgFile" only when the file delete returns true.
     * Otherwise addLogo can still decode that file.
     */
    private void clearCoverImage() {
        prefs.remove("cacheImgUrl");
        String img = prefs.getString("cacheImgFile", null);
        try {
            if (img != null && new File(img).delete()) {
                prefs.remove("cacheImgFile");
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
