package com.kf.universal.base.router;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import java.util.Random;

/**
 * Non-UI Fragment that generate request code for activity and deliver callback to activity
 *
 * <p>This {@code RouterFragment} is used to
 * generate request code for {@link android.app.Activity} and deliver
 * {@link android.app.Activity#onActivityResult(int, int, Intent)}
 * callback to activity, to keep result callback isolation for each activity
 *
 * <p>{@code RouterFragment} is created and added to Activity by pure fragment transactions.
 */
public class RouterFragment extends Fragment {

    /**
     * Pending callbacks keyed by request code. An entry is removed once its result arrives.
     */
    private SparseArray<ActivityLauncher.ResultCallback> callbacks = new SparseArray<>();
    private Random random = new Random();

    public static RouterFragment newInstance() {
        return new RouterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained so pending callbacks survive a configuration change of the host
        // activity.
        setRetainInstance(true);
    }

    /**
     * Start Activity by Intent and deliver result to callback
     */
    public void startWithCallback(Intent intent, ActivityLauncher.ResultCallback callback) {
        int code = generateRequestCode();
        // If the code is already taken, the earlier callback is replaced and never called.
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
            // Codes fall in 0..65534, which keeps them within 16 bits.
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
        // Removed before the callback runs, so each callback fires at most once.
        callbacks.remove(requestCode);
        // Null for a code this fragment did not register.
        if (callback != null) {
            callback.onResult(resultCode, data);
        }
    }
}
