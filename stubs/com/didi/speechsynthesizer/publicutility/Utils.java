// Stand-in for the maker's speech synthesis SDK (com.didi.speechsynthesizer).
package com.didi.speechsynthesizer.publicutility;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** File helpers of the SDK. */
public final class Utils {
    private Utils() {
    }

    /** Copies the asset [name] to the app's files and returns its path; "" when the asset is missing. */
    public static String AssetsFileToString(Context context, String name) {
        File out = new File(context.getFilesDir(), name);
        if (out.exists()) {
            return out.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(name)) {
            File parent = out.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (FileOutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    os.write(buf, 0, n);
                }
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
