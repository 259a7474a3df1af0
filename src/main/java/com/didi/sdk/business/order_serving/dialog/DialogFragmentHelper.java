package com.didi.sdk.business.order_serving.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Places the trip's pages (pick-up, travel detail, bill, code check) in their containers and
 * dialogs on top, and takes them off again. A page placed over another goes on the back stack, so
 * taking it off shows the one below.
 */
public final class DialogFragmentHelper {
    private static final DialogFragmentHelper INSTANCE = new DialogFragmentHelper();
    /** Delay before an input page takes focus (and opens the keyboard), in ms. */
    private static final long FOCUS_DELAY = 300L;

    public static DialogFragmentHelper getInstance() {
        return INSTANCE;
    }

    private DialogFragmentHelper() {
    }

    public long getFocusDelay() {
        return FOCUS_DELAY;
    }

    /** Shows the fragment in the container: over the current page (back stack) or as the first. */
    public void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment) {
        FragmentManager fm = activity.getSupportFragmentManager();
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.findFragmentById(containerId) == null) {
            ft.add(containerId, fragment, tag);
        } else {
            ft.replace(containerId, fragment, tag).addToBackStack(tag);
        }
        commit(fm, ft);
    }

    /** Adds the fragment over the container's content, under a tag (back stack). */
    public void showFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        commit(fm, fm.beginTransaction().add(containerId, fragment, tag).addToBackStack(tag));
    }

    public boolean isFragmentShown(FragmentActivity activity, FragmentManager manager, String tag) {
        FragmentManager fm = manager != null ? manager : activity == null ? null : activity.getSupportFragmentManager();
        if (fm == null) return false;
        Fragment f = fm.findFragmentByTag(tag);
        return f != null && f.isAdded() && !f.isRemoving();
    }

    /** Takes a page off: pops it if it is the top of the back stack, else removes it. */
    public void removeFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) return;
        FragmentManager fm = fragment.getParentFragmentManager();
        int n = fm.getBackStackEntryCount();
        if (n > 0 && fragment.getTag() != null && fragment.getTag().equals(fm.getBackStackEntryAt(n - 1).getName())) {
            if (fm.isStateSaved()) return;
            fm.popBackStack();
        } else {
            commit(fm, fm.beginTransaction().remove(fragment));
        }
    }

    public void remove(Fragment fragment) {
        removeFragment(fragment);
    }

    /** A page that is done (bill sent, detail closed) leaves the screen. */
    public void onFinish(Fragment fragment) {
        removeFragment(fragment);
    }

    public void show(FragmentManager fm, DialogFragment dialog, int requestCode) {
        if (fm == null || dialog == null || fm.isStateSaved()) return;
        dialog.show(fm, dialog.getClass().getName());
    }

    public void dismiss(FragmentActivity activity, DialogFragment dialog) {
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (fm.isStateSaved()) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }
}
