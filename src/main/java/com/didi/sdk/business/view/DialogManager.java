package com.didi.sdk.business.view;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows dialog fragments one at a time: a dialog shown while another is up on the same screen waits
 * in a queue (higher priority first, then in order) and comes up when the one showing goes away.
 */
public final class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private static final class Pending {
        final FragmentManager manager;
        final DialogFragment dialog;
        final int priority;

        Pending(FragmentManager manager, DialogFragment dialog, int priority) {
            this.manager = manager;
            this.dialog = dialog;
            this.priority = priority;
        }
    }

    private final List<Pending> queue = new ArrayList<>();
    private DialogFragment showing;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void show(FragmentManager manager, DialogFragment dialog) {
        showDialog(manager, dialog, 0);
    }

    public synchronized void showDialog(FragmentManager manager, DialogFragment dialog, int priority) {
        if (manager == null || dialog == null || dialog == showing) {
            return;
        }
        // only a dialog up on the same screen holds the new one back
        if (showing != null && showing.getParentFragmentManager() == manager) {
            int i = 0;
            while (i < queue.size() && queue.get(i).priority >= priority) {
                i++;
            }
            queue.add(i, new Pending(manager, dialog, priority));
            return;
        }
        present(manager, dialog);
    }

    private void present(FragmentManager manager, final DialogFragment dialog) {
        if (manager.isDestroyed()) {
            return;
        }
        showing = dialog;
        dialog.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.getLifecycle().removeObserver(this);
                    onGone(dialog);
                }
            }
        });
        if (manager.isStateSaved()) {
            // the screen is in the background: the dialog comes up when it returns
            manager.beginTransaction().add(dialog, dialog.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            dialog.show(manager, dialog.getClass().getSimpleName());
        }
    }

    private synchronized void onGone(DialogFragment dialog) {
        if (showing == dialog) {
            showing = null;
        }
        queue.remove(find(dialog));
        while (showing == null && !queue.isEmpty()) {
            Pending next = queue.remove(0);
            if (!next.manager.isDestroyed()) {
                present(next.manager, next.dialog);
            }
        }
    }

    private Pending find(DialogFragment dialog) {
        for (Pending p : queue) {
            if (p.dialog == dialog) {
                return p;
            }
        }
        return null;
    }

    /** Closes [dialog] (or drops it from the queue); the next one comes up. */
    public synchronized void dismiss(DialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        Pending p = find(dialog);
        if (p != null) {
            queue.remove(p);
            return;
        }
        if (dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        } else {
            if (dialog == showing) {
                dialog.dismissAllowingStateLoss();
            }
            onGone(dialog);
        }
    }

    public DialogFragment getShowing() {
        return showing;
    }
}
