/*
 * Starts an Activity for a result and hands the result to a callback instead of onActivityResult.
 * A headless router fragment, found by tag or added to the Activity once, issues
 * startActivityForResult and routes the reply. A FragmentActivity gets the support fragment and a
 * plain Activity gets the framework fragment. Each launcher sets exactly one of the two.
 */
package com.kf.universal.base.router;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Non-UI utility for launching Activity and handling its result
 */
public class ActivityLauncher {

    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    private Context context;
    private RouterFragment fragment;
    private RouterFragmentV4 fragmentV4;

    /**
     * fragment.getActivity() is typed FragmentActivity, so this overload always takes the support
     * path.
     */
    public static ActivityLauncher from(Fragment fragment) {
        return from(fragment.getActivity());
    }

    public static ActivityLauncher from(FragmentActivity activity) {
        return new ActivityLauncher(activity);
    }

    /**
     * Overloads are chosen by static type, so a FragmentActivity passed as an Activity reference
     * still gets the framework fragment.
     */
    public static ActivityLauncher from(Activity activity) {
        return new ActivityLauncher(activity);
    }

    private ActivityLauncher(FragmentActivity activity) {
        context = activity;
        fragmentV4 = getOrAddV4Fragment(activity);
    }

    private ActivityLauncher(Activity activity) {
        context = activity;
        fragment = getOrAddFragment(activity);
    }

    private RouterFragmentV4 getOrAddV4Fragment(FragmentActivity activity) {
        RouterFragmentV4 fragment = findV4Fragment(activity);
        if (fragment == null) {
            fragment = RouterFragmentV4.newInstance();
            androidx.fragment.app.FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // The fixed tag lets later launchers on the same Activity find and reuse this
            // fragment, keeping one per fragment manager. Executing pending transactions at once
            // attaches it before launch can start an Activity from it.
            fragmentManager.beginTransaction().add(fragment, "ActivityLauncher").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private RouterFragmentV4 findV4Fragment(FragmentActivity activity) {
        return (RouterFragmentV4) activity.getSupportFragmentManager().findFragmentByTag("ActivityLauncher");
    }

    private RouterFragment getOrAddFragment(Activity activity) {
        RouterFragment fragment = findFragment(activity);
        if (fragment == null) {
            fragment = RouterFragment.newInstance();
            FragmentManager fragmentManager = activity.getFragmentManager();
            // Same steps as the support version, on the framework fragment manager.
            fragmentManager.beginTransaction().add(fragment, "ActivityLauncher").commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }

    private RouterFragment findFragment(Activity activity) {
        return (RouterFragment) activity.getFragmentManager().findFragmentByTag("ActivityLauncher");
    }

    /**
     * Launch Activity by intent and deliver result to callback
     */
    public void launch(Intent intent, ResultCallback callback) {
        if (fragmentV4 != null) {
            fragmentV4.startWithCallback(intent, callback);
        } else if (fragment != null) {
            fragment.startWithCallback(intent, callback);
        } else {
            throw new RuntimeException("please do init first!");
        }
    }
}
