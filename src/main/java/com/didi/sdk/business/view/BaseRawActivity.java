package com.didi.sdk.business.view;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.SimpleActivityLifecycleCallbacks;
import com.didi.sdk.business.api.UserInfoProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens. It keeps the list of its live screens (oldest first) and the screen in
 * front (of any base, as the app's activity callbacks tell it), and applies the screen's
 * {@link ActivityConfig} (set it before setContentView) to the window: status bar colour and
 * icons, full screen, translucent or immersive bars, background.
 * With {@link #needLoginCheck} (the default) a screen opened while signed out sends the driver to
 * sign-in and closes.
 */
public abstract class BaseRawActivity extends AppCompatActivity {

    private static final String HOME_ACTIVITY = "com.zenvinia.driver.home.HomeActivity";
    private static final String ORDER_SERVING_ACTIVITY = "com.didi.sdk.business.order_serving.OrderServingActivity";

    /** Live screens, oldest first. */
    protected static final List<Activity> activities = new ArrayList<>();
    private static WeakReference<FragmentActivity> top = new WeakReference<>(null);
    /** The screen in front, of any base: a FragmentActivity, or none while a plain Activity is in front. */
    private static final Application.ActivityLifecycleCallbacks FRONT = new SimpleActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity) {
            top = new WeakReference<>(activity instanceof FragmentActivity ? (FragmentActivity) activity : null);
        }
    };
    private static Application trackedApp;

    protected ActivityConfig activityConfig;
    protected boolean needLoginCheck = true;
    /** Screen flags the screens set before setContentView: back swipe, the shared title bar. */
    protected boolean swipeBackEnabled = true;
    protected boolean titleBarEnabled = true;
    protected boolean hasTitleBar = true;
    /** The status bar over the content (as ActivityConfig.statusBarTransparent). */
    protected boolean transparentStatusBar;
    /** Apply the ActivityConfig when the content is set (false: the screen sets its window up itself). */
    protected boolean useDefaultSetup = true;
    private boolean configApplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (activities) {
            activities.add(this);
            if (trackedApp != getApplication()) {
                trackedApp = getApplication();
                trackedApp.registerActivityLifecycleCallbacks(FRONT);
            }
        }
    }

    /** After the screen's onCreate, so a screen that turns the check off there (the start page) is skipped. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (needLoginCheck && !UserInfoProvider.getInstance().isLoggedIn()) {
            UserInfoProvider.getInstance().loginWithClearActivityStack(true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        synchronized (activities) {
            activities.remove(this);
        }
        if (top.get() == this) {
            top = new WeakReference<>(lastLive());
        }
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        applyConfig();
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        applyConfig();
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        applyConfig();
        super.setContentView(view, params);
    }

    public ActivityConfig getActivityConfig() {
        return activityConfig;
    }

    /** Applies the config to the window once, before the content is set. */
    protected void applyConfig() {
        if (configApplied || !useDefaultSetup) {
            return;
        }
        configApplied = true;
        ActivityConfig config = activityConfig != null ? activityConfig : ActivityConfig.defaultConfig();
        Window window = getWindow();
        if (config.fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int ui = window.getDecorView().getSystemUiVisibility();
        if (config.translucent || config.immersive || config.statusBarTransparent || transparentStatusBar) {
            window.setStatusBarColor(Color.TRANSPARENT);
            ui |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else if (config.color != 0) {
            window.setStatusBarColor(ContextCompat.getColor(this, config.color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (config.lightStatusBar || config.darkStatusBar) {
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(ui);
        if (config.background != 0) {
            window.setBackgroundDrawableResource(config.background);
        }
        if (config.title == null && config.titleRes != 0) {
            setTitle(config.titleRes);
        }
    }

    private static BaseRawActivity lastLive() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (a instanceof BaseRawActivity && !a.isFinishing()) {
                    return (BaseRawActivity) a;
                }
            }
        }
        return null;
    }

    /** The screen in front (the last resumed live one), or null (none resumed yet, or a plain Activity in front). */
    public static FragmentActivity getTopActivity() {
        FragmentActivity a = top.get();
        if (a != null && (a.isFinishing() || a.isDestroyed())) {
            a = lastLive();
        }
        return a;
    }

    public static FragmentActivity topActivity() {
        return getTopActivity();
    }

    public static FragmentActivity getCurrentActivity() {
        return getTopActivity();
    }

    public static FragmentActivity getTopFragmentActivity() {
        return getTopActivity();
    }

    public static AppCompatActivity getCurrentCompatActivity() {
        FragmentActivity a = getTopActivity();
        return a instanceof AppCompatActivity ? (AppCompatActivity) a : null;
    }

    public static boolean isTopActivity(Class<? extends Activity> cls) {
        Activity a = getTopActivity();
        return a != null && cls != null && cls.isInstance(a);
    }

    private static Activity findLive(String className) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i);
                if (!a.isFinishing() && a.getClass().getName().equals(className)) {
                    return a;
                }
            }
        }
        return null;
    }

    /** True for the trip (order serving) screen. */
    public boolean isOrderServingPage() {
        return getClass().getName().equals(ORDER_SERVING_ACTIVITY);
    }

    /** True for a screen that serves an order; a serving screen other than the trip screen overrides it. */
    public boolean isServingPage() {
        return isOrderServingPage();
    }

    /** The live home screen, or null. */
    public static Activity getHomeActivity() {
        return findLive(HOME_ACTIVITY);
    }

    /** The live trip screen, or null. */
    public static Activity getOrderServingActivity() {
        return findLive(ORDER_SERVING_ACTIVITY);
    }

    /** A dialog fragment showing on the top screen, or null. */
    public static DialogFragment getRunningDialog() {
        FragmentActivity a = getTopActivity();
        if (a == null) {
            return null;
        }
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /** Closes every live screen. */
    public static void finishAll() {
        List<Activity> list;
        synchronized (activities) {
            list = new ArrayList<>(activities);
        }
        for (Activity a : list) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    /** How a screen's window looks; build it with {@link Builder} (or {@link ActivityConfigBuilder}). */
    public static class ActivityConfig {
        public boolean showTitleBar;
        public String title;
        /** The title as a string resource (used when title is not set). */
        public int titleRes;
        public View.OnClickListener backListener;
        public View.OnClickListener onClickListener;
        public boolean backEnabled = true;
        public int backIcon;
        public int background;
        public int color;
        public boolean lightStatusBar;
        public boolean darkStatusBar;
        public boolean statusBarTransparent;
        public boolean immersive;
        public boolean translucent;
        public boolean fullScreen;
        public boolean showToolbar = true;
        public boolean showFloatWindow = true;
        public boolean enabled = true;

        public static ActivityConfig defaultConfig() {
            return new ActivityConfig();
        }

        public static ActivityConfig create() {
            return defaultConfig();
        }

        ActivityConfig copy() {
            ActivityConfig c = new ActivityConfig();
            c.showTitleBar = showTitleBar;
            c.title = title;
            c.titleRes = titleRes;
            c.backListener = backListener;
            c.onClickListener = onClickListener;
            c.backEnabled = backEnabled;
            c.backIcon = backIcon;
            c.background = background;
            c.color = color;
            c.lightStatusBar = lightStatusBar;
            c.darkStatusBar = darkStatusBar;
            c.statusBarTransparent = statusBarTransparent;
            c.immersive = immersive;
            c.translucent = translucent;
            c.fullScreen = fullScreen;
            c.showToolbar = showToolbar;
            c.showFloatWindow = showFloatWindow;
            c.enabled = enabled;
            return c;
        }

        public static class Builder {
            protected final ActivityConfig config;

            public Builder() {
                this(null);
            }

            /** Starts from a copy of [base]. */
            public Builder(ActivityConfig base) {
                config = base != null ? base.copy() : new ActivityConfig();
            }

            public Builder setShowTitleBar(boolean show) {
                config.showTitleBar = show;
                return this;
            }

            public Builder setTitleBarVisible(boolean show) {
                return setShowTitleBar(show);
            }

            /** A title bar with [title] and a back button that calls [backListener]. */
            public Builder setTitleWithBack(String title, View.OnClickListener backListener) {
                config.showTitleBar = true;
                config.title = title;
                config.backListener = backListener;
                return this;
            }

            public Builder setTitleHasBack(String title, View.OnClickListener backListener) {
                return setTitleWithBack(title, backListener);
            }

            public Builder setOnClickListener(View.OnClickListener listener) {
                config.onClickListener = listener;
                return this;
            }

            public Builder setBackEnabled(boolean enabled) {
                config.backEnabled = enabled;
                return this;
            }

            public Builder setBackIcon(int resId) {
                config.backIcon = resId;
                return this;
            }

            public Builder setBackground(int resId) {
                config.background = resId;
                return this;
            }

            /** The status bar colour (a colour resource). */
            public Builder setColor(int colorRes) {
                config.color = colorRes;
                return this;
            }

            /** Dark status bar icons, for a light page. */
            public Builder setLightStatusBar(boolean light) {
                config.lightStatusBar = light;
                return this;
            }

            /** Dark status bar text (same as a light status bar background). */
            public Builder setDarkStatusBar(boolean dark) {
                config.darkStatusBar = dark;
                return this;
            }

            public Builder setStatusBarTransparent(boolean transparent) {
                config.statusBarTransparent = transparent;
                return this;
            }

            public Builder setImmersive(boolean immersive) {
                config.immersive = immersive;
                return this;
            }

            public Builder setTranslucent(boolean translucent) {
                config.translucent = translucent;
                return this;
            }

            public Builder setFullScreen(boolean fullScreen) {
                config.fullScreen = fullScreen;
                return this;
            }

            public Builder setShowToolbar(boolean show) {
                config.showToolbar = show;
                return this;
            }

            public Builder setShowFloatWindow(boolean show) {
                config.showFloatWindow = show;
                return this;
            }

            public Builder setEnabled(boolean enabled) {
                config.enabled = enabled;
                return this;
            }

            public Builder showBackButton(boolean show) {
                return setBackEnabled(show);
            }

            public Builder showStatusBar(boolean show) {
                return setFullScreen(!show);
            }

            public Builder transparentStatus(boolean transparent) {
                return setStatusBarTransparent(transparent);
            }

            public Builder titleRes(int resId) {
                config.titleRes = resId;
                return this;
            }

            public ActivityConfig build() {
                return config.copy();
            }
        }

        /** The builder under its other name. */
        public static class ActivityConfigBuilder extends Builder {
            public ActivityConfigBuilder() {
                super();
            }

            public ActivityConfigBuilder(ActivityConfig base) {
                super(base);
            }
        }
    }
}
