/*
 * Base for the environment screens: a FragmentActivity that makes every subclass implement
 * initViews.
 */
package com.didi.sdk.envconfig.envset.view.base;

import androidx.fragment.app.FragmentActivity;

public abstract class EnvBaseActivity extends FragmentActivity {
    protected abstract void initViews();

}
