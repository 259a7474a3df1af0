package com.didi.sdk.business.api;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/** The app's context, as ServiceRegistry registers it (ContextProvider). */
public interface ContextService {
    Application getApplication();

    Context getContext();

    /** The activity on top, or null. */
    FragmentActivity getTopActivity();
}
