// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.utils.http;

/** The answer of one gateway request, on the main thread. */
public abstract class AbsHttpCallback {
    public abstract void onSuccess(BaseResult result);

    public abstract void onFailed(int errorCode, String errorMsg);
}
