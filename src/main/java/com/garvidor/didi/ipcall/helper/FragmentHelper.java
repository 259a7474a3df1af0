/*
 * Shows, adds and pops fragments through the support FragmentManager of a FragmentActivity, via
 * one shared instance. addFragment registers a fragment with no container view and uses its simple
 * class name both as its tag and as its back-stack entry name. popFragment pops back to that same
 * name, so it can only pop fragments that were added this way. Every commit allows state loss, so
 * none of them throws after the activity has saved its state.
 */
package com.garvidor.didi.ipcall.helper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvidor.didi.ipcall.R;

public final class FragmentHelper {
    private FragmentHelper() {

    }

    private static class InstanceHolder {
        private static final FragmentHelper INSTANCE = new FragmentHelper();
    }

    public static final FragmentHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * activity must not be null; a null fragment is ignored.
     */
    public void showFragment(FragmentActivity activity, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        setTransitionAnimations(transaction);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }


    /**
     * The same fade pair serves the enter, exit, pop-enter and pop-exit animations.
     */
    private void setTransitionAnimations(FragmentTransaction ft) {
        if(ft!=null){
            ft.setCustomAnimations(R.anim.fade_in_transparent, R.anim.fade_out_transparent, R.anim.fade_in_transparent, R.anim.fade_out_transparent);
        }
    }


    public boolean popFragment(Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return false;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (fragmentManager == null) {
            return false;
        }

        try {
            // POP_BACK_STACK_INCLUSIVE also removes the entry named after the fragment itself; if
            // popping throws, the fragment is shown again and false is returned.
            return fragmentManager.popBackStackImmediate(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            showFragment(activity, fragment);
            return false;
        }
    }

    public void addFragment(FragmentManager fragmentManager, Fragment fragment) {
        if (fragmentManager == null || fragment == null) {
            return;
        }
        try {
            fragmentManager.beginTransaction()
                    .add(fragment, fragment.getClass().getSimpleName())
                    .addToBackStack(fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        } catch (Exception ignored) {
        }
    }
}
