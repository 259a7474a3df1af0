/*
 * Presenter group for GoPickFragment that only passes its context and data bundle on to
 * PresenterGroup.
 */
package com.didi.sdk.business.order_serving.serving;

import android.content.Context;
import android.os.Bundle;

import com.didi.sdk.business.view.base.PresenterGroup;

public class ServingPresenterGroup extends PresenterGroup<GoPickFragment> {

    public ServingPresenterGroup(Context context, Bundle data) {
        super(context, data);
    }
}
