// Stand-in for the maker's hot-patch SDK (com.didi.sdk.onehotpatch), which the tree lacks: this
// build ships no patches, so there is never a downloaded patch waiting to be applied.
package com.didi.sdk.onehotpatch.commonstatic;

import android.content.Context;

public final class PatchManager {

    private PatchManager() {
    }

    /**
     * Ends the process so that a downloaded patch is loaded on the next start, when one is
     * waiting; returns whether it did.
     */
    public static boolean checkHasNewPatchAndKillProcess(Context context) {
        return false;
    }
}
