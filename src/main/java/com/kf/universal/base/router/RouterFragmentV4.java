/*
 * Headless support fragment that starts Activities with random request codes and maps each code to
 * the callback that receives its result. setRetainInstance keeps the fragment and its map across
 * configuration changes.
 */
package com.kf.universal.base.router;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import java.util.Random;

public class RouterFragmentV4 extends Fragment {

    private SparseArray<ActivityLauncher.ResultCallback> callbacks = new SparseArray<>();
    private Random random = new Random();

    public static RouterFragmentV4 newInstance() {
        return new RouterFragmentV4();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Start Activity by Intent and deliver result to callback
     */
    public void startWithCallback(Intent intent, ActivityLauncher.ResultCallback callback) {
        int code = generateRequestCode();
        callbacks.put(code, callback);
        startActivityForResult(intent, code);
    }

    /**
     * Generate Activity request code
     *
     * @return random request code
     */
    private int generateRequestCode() {
        int count = 0;
        int code;
        do {
            // Codes range from 0 to 65534, inside the 16 bits a fragment request code may use.
            // After ten draws the last code is returned even if taken, and put then replaces that
            // callback.
            code = random.nextInt(0xffff);
            count++;
            // 10 times max
        } while (callbacks.indexOfKey(code) >= 0 && count < 10);
        return code;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityLauncher.ResultCallback callback = callbacks.get(requestCode);
        // Removing the entry before calling means each callback fires at most once, and codes with
        // no entry are ignored.
        callbacks.remove(requestCode);
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }
}
