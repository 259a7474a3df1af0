// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.diface.FaceCapture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The appeal's camera page. The camera is a device: the photo is the next frame passed to
 * {@link FaceCapture}; it is saved under the given name and handed back as a
 * {@link TakePhotoDoneEvent}. With no frame waiting nothing is taken (the user backed out).
 */
public final class TakePhotoAct {
    private TakePhotoAct() {
    }

    public static void start(final Activity activity, final String fileName) {
        final byte[] data = FaceCapture.take();
        if (data == null) {
            return;
        }
        final File file = new File(activity.getCacheDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusUtils.post(new TakePhotoDoneEvent(file.getAbsolutePath(), data));
            }
        });
    }
}
