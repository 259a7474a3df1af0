/*
 * Holds one pending request at a time. takePhoto and chooseImage store the size, quality and
 * callback in fields and then start the intent; handleActivityResult takes that callback, clears
 * it, decodes the bitmap for the request code and answers the Base64 string. The last decoded
 * bitmap is kept, so resizeImage can re-encode it without another picker. saveImage does not use
 * this state and writes the decoded bytes straight into MediaStore.
 */
package com.didi.sdk.foundation.hybrid.module;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A web page's pictures: takes a photo or picks one from the gallery (the page's activity hands the
 * result back through handleActivityResult), scales it to the page's size and quality and answers
 * it as Base64 JPEG; saves a page's Base64 picture to the gallery.
 */
public class ImageHelper {
    /**
     * The host activity must pass these codes back unchanged to handleActivityResult, which uses
     * them to choose the decode path.
     */
    static final int REQUEST_TAKE_PHOTO = 101;
    static final int REQUEST_CHOOSE_IMAGE = 100;

    public interface StringCallback {
        void onResult(String s);
    }

    public interface JsonCallback {
        void onResult(JSONObject jsonObject);
    }

    private final Activity activity;
    /**
     * Only one request can be outstanding; a second start replaces the callback, so the first
     * caller is never answered.
     */
    private StringCallback pending;
    private int width;
    private int height;
    private int quality;
    /**
     * Kept across requests; a failed or cancelled pick leaves the earlier bitmap in place.
     */
    private Bitmap last;

    public ImageHelper(Activity activity) {
        this.activity = activity;
    }

    public void takePhoto(int width, int height, int quality, StringCallback callback) {
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO, width, height, quality, callback);
    }

    /** Scales the last photo or picture again, to another size and quality ("" when there is none). */
    public void resizeImage(int width, int height, int quality, StringCallback callback) {
        callback.onResult(last == null ? "" : encode(last, width, height, quality));
    }

    public void chooseImage(JSONObject params, StringCallback callback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // A missing width, height or quality reads as 0, which encode treats as keeping that side
        // and using quality 80.
        start(intent, REQUEST_CHOOSE_IMAGE, params.optInt("width"), params.optInt("height"), params.optInt("quality"), callback);
    }

    /** Saves the page's picture ("image": Base64, a data: URL allowed) to the gallery; errno 0 when saved. */
    public void saveImage(JSONObject params, JsonCallback callback) throws Exception {
        String image = params.optString("image");
        int comma = image.indexOf(',');
        // A data URL such as "data:image/jpeg;base64,XYZ" is cut to "XYZ"; plain Base64 contains
        // no comma and is decoded as it is.
        if (image.startsWith("data:") && comma > 0) {
            image = image.substring(comma + 1);
        }
        // Invalid Base64 throws here, before any gallery entry is created; exceptions from this
        // method go to the caller.
        byte[] bytes = Base64.decode(image, Base64.DEFAULT);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "web_" + System.currentTimeMillis() + ".jpg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            // When no row was inserted, nothing is written and the callback is not called.
            throw new IllegalStateException("no gallery");
        }
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
        callback.onResult(result(0, "ok"));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        StringCallback callback = pending;
        // Cleared before decoding, so a repeated or stray result finds no callback and returns at
        // once.
        pending = null;
        if (callback == null) {
            return;
        }
        Bitmap bitmap = null;
        if (data != null) {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                Bundle extras = data.getExtras();
                Object thumb = extras == null ? null : extras.get("data");
                // The camera's "data" extra is a small thumbnail bitmap, because no output URI is
                // put on the capture intent.
                bitmap = thumb instanceof Bitmap ? (Bitmap) thumb : null;
            } else if (requestCode == REQUEST_CHOOSE_IMAGE && data.getData() != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // Any read or decode failure, like a null decode, ends in an empty-string
                    // answer.
                    bitmap = null;
                }
            }
        }
        if (bitmap != null) {
            last = bitmap;
        }
        // resultCode is not checked: whether the answer is empty depends only on whether a bitmap
        // was decoded. The size and quality used are those stored by the latest start.
        callback.onResult(bitmap == null ? "" : encode(bitmap, width, height, quality));
    }

    /** The intents used need no runtime permission. */
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void start(Intent intent, int requestCode, int width, int height, int quality, StringCallback callback) {
        this.width = width;
        this.height = height;
        this.quality = quality;
        this.pending = callback;
        activity.startActivityForResult(intent, requestCode);
    }

    /** Scales to fit width x height (0: keep that side) and encodes as JPEG (quality 1-100, else 80). */
    static String encode(Bitmap bitmap, int width, int height, int quality) {
        float scale = 1f;
        if (width > 0 && bitmap.getWidth() > width) {
            // Example: 4000x3000 into 1000x1000 gives min(0.25, 0.333) = 0.25, so 1000x750. Scale
            // starts at 1, so a smaller image is never enlarged.
            scale = Math.min(scale, width / (float) bitmap.getWidth());
        }
        if (height > 0 && bitmap.getHeight() > height) {
            scale = Math.min(scale, height / (float) bitmap.getHeight());
        }
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true) : bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 0, a negative value or anything above 100 falls back to 80.
        scaled.compress(Bitmap.CompressFormat.JPEG, quality > 0 && quality <= 100 ? quality : 80, out);
        // NO_WRAP keeps the result on one line, with no line breaks inside the string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static JSONObject result(int errno, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errno", errno);
            json.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
