package com.zenvinia.driver;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): boots the app as Android does (the manifest's Application),
 * launches the launcher activity with MAIN/LAUNCHER, follows every activity the app starts,
 * prints each screen's class and visible text, and saves a PNG of the last screen.
 *
 * <p>System properties: {@code start.seed} (seed file for the backend stand-in),
 * {@code start.consent} (accept | refuse | none: what to do with the consent dialog; default
 * accept), {@code start.link} (a deep link, e.g. kfhxzdriver://router/home/message, routed through
 * the app's SchemeRouter once the start has settled), {@code start.intent} (an activity class or
 * an action to start then), {@code start.png} (default target/start/last.png).
 *
 * <p>Not a test by surefire's default names; run by {@code -Dtest=StartApp}. Tests reuse
 * {@link Run}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static final String LAUNCHER = "com.zenvinia.driver.launcher.LauncherActivity";

    @Test
    public void start() throws Exception {
        Run run = new Run(System.out);
        run.startBackend(System.getProperty("start.seed"));
        run.boot();
        run.launch(System.getProperty("start.consent", "accept"));
        String link = System.getProperty("start.link");
        if (link != null && !link.isEmpty()) {
            run.openLink(link);
        }
        String intent = System.getProperty("start.intent");
        if (intent != null && !intent.isEmpty()) {
            run.openIntent(intent);
        }
        run.savePng(System.getProperty("start.png", "target/start/last.png"));
        run.stopBackend();
    }

    /**
     * Signs the seed's first driver in (uid 10001, "王磊") as the passport and the sign-in
     * page leave it: the backend's driver holds the ticket, the passport SDK and PassportManager
     * keep the login. Shared by the tests that start on a signed-in driver.
     */
    public static void signIn(com.zenvinia.backend.Backend backend, String phone, String ticket) {
        com.google.gson.JsonObject d = backend.state().root().getAsJsonArray("drivers").get(0).getAsJsonObject();
        d.addProperty("ticket", ticket);
        d.addProperty("token", ticket);
        com.zenvinia.driver.passport.sdk.init.PassportInitializer.init(RuntimeEnvironment.getApplication());
        com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse passport =
                new com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse();
        passport.ticket = ticket;
        passport.uid = 10001;
        passport.phone = phone;
        com.didi.unifylogin.store.AppContext.getInstance().saveLoginInfo(passport, null);
        com.zenvinia.driver.passport.model.LoginResponse login = new com.zenvinia.driver.passport.model.LoginResponse();
        login.mDriveInfo = new com.zenvinia.driver.passport.model.DriverInfo();
        login.mDriveInfo.mToken = ticket;
        login.mDriveInfo.mName = "王磊";
        com.didi.sdk.foundation.passport.PassportManager.getInstance().saveLogin(phone, ticket, ticket, 10001, login);
    }

    /**
     * Signs the driver out as a fresh install starts (the passport's store and token, the login
     * SDK's session), quietly as an expired sign-in is: no sign-in page opens. A test that starts
     * signed out calls it in its set-up, since an earlier test in the same sandbox may have left
     * its driver signed in.
     */
    public static void signOut() {
        com.didi.sdk.foundation.passport.PassportManager.getInstance().clearLoginInfo(null);
        com.didi.unifylogin.store.AppContext.getInstance().clear();
    }

    /**
     * Forgets the last location fix, as a fresh install has none. The location SDK stand-in keeps
     * the platform LocationManager of the first Application it served (in a sandbox an earlier
     * test's), with the fixes that test gave it, and the location service keeps the last fix it
     * passed on, which looks fresh to a later test (each test's clock starts again). A test that
     * starts with no fix calls it in its set-up. Until a test has located, there is nothing to
     * forget, and nothing is made here (the app's location parts start threads of their own).
     */
    public static void forgetLocation() {
        Object client = ReflectionHelpers.getStaticField(com.didichuxing.bigdata.dp.locsdk.DIDILocationManager.class, "instance");
        if (client == null) {
            return;
        }
        android.location.LocationManager manager = ReflectionHelpers.getField(client, "manager");
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setLastKnownLocation(provider, null);
        }
        Object service = ReflectionHelpers.getField(com.didi.sdk.business.api.AppContext.getInstance(), "delegate");
        ReflectionHelpers.setField(ReflectionHelpers.getField(service, "cachedLocation"), "latestLocation", null);
    }

    /**
     * Forgets when the last tap was accepted and when the home last asked for its menu, rewards,
     * popups and heat map: the app keeps these times process-wide to drop what comes too soon
     * after, and each test's clock starts again, so an earlier test's times would hold this test's
     * taps and requests back.
     */
    public static void resetThrottles() {
        com.didi.sdk.tools.utils.ClickThrottle.reset();
        for (String last : new String[]{"lastIndexMenuTime", "lastRewardTime", "lastPopInfoTime", "lastHeatMapTime"}) {
            ReflectionHelpers.setStaticField(com.zenvinia.driver.home.request.HomeApi.class, last, 0L);
        }
    }

    /** One run of the app: the screens it went through, in order. */
    public static final class Run {
        private final java.io.PrintStream out;
        public final List<Activity> screens = new ArrayList<>();
        private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
        private Application app;
        private Object backend;
        /** Set when the app tried to end its process (System.exit / killProcess). */
        public boolean exited;

        public Run(java.io.PrintStream out) {
            this.out = out;
        }

        /**
         * Starts the backend stand-in (stubs/backend) with the seed file, when it is in the build.
         * Its class is named by {@code start.backend} (default com.zenvinia.backend.Backend).
         */
        public void startBackend(String seed) {
            String cls = System.getProperty("start.backend", "com.zenvinia.backend.Backend");
            try {
                Class<?> c = Class.forName(cls);
                Method start = c.getMethod("start", String.class);
                backend = start.invoke(null, seed);
                print("backend: " + cls + " seed=" + seed);
            } catch (ClassNotFoundException e) {
                print("backend: none (" + cls + " is not in the build)");
            } catch (Exception e) {
                throw new IllegalStateException("backend did not start", e);
            }
        }

        public void stopBackend() {
            com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
            if (backend == null) {
                return;
            }
            try {
                backend.getClass().getMethod("stop").invoke(backend);
            } catch (Exception ignored) {
                // already stopped
            }
        }

        public Application boot() {
            app = RuntimeEnvironment.getApplication();
            freshConsent(app);
            // a tap is dropped within 500 ms of the last accepted one, timed on an earlier test's clock
            com.didi.sdk.tools.utils.ClickThrottle.reset();
            print("application: " + app.getClass().getName());
            return app;
        }

        /**
         * The consent manager is one per process (a Kotlin object): it keeps the storage, the local
         * protocol and the activity callbacks of the first Application it saw, in a Robolectric
         * sandbox an earlier test's. Each launch starts as a fresh install instead: the manager
         * gets this Application's storage, its local protocol unsigned and its cache reloaded, and
         * its dialog host hears this Application's activities.
         */
        private static void freshConsent(Application app) {
            Class<?> manager = ReflectionHelpers.loadClass(StartApp.class.getClassLoader(),
                    "com.zenvinia.driver.other.privacy.PrivacyProtocolManager");
            Object storage = ReflectionHelpers.getStaticField(manager, "sLocalStorage");
            if (ReflectionHelpers.getField(storage, "app") == app) {
                return;
            }
            ReflectionHelpers.setField(storage, "app", app);
            ReflectionHelpers.setField(storage, "preferences", app.getSharedPreferences("privacy_permis_v2", 0));
            ReflectionHelpers.setField(storage, "loggedIn", false);
            ((com.didi.sdk.business.api.ProtocolDoc.Protocol) ReflectionHelpers.callInstanceMethod(storage, "getLocalProtocol"))
                    .setSigned(false);
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getStaticField(manager, "sProtocolBiz"), "resetCache");
            app.registerActivityLifecycleCallbacks(ReflectionHelpers.getStaticField(manager, "sDialogController"));
        }

        /** Launches the launcher as the home screen does, answers the consent dialog, follows on. */
        public Activity launch(String consent) throws Exception {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app.getPackageName(), LAUNCHER);
            startScreen(intent);
            follow();
            printDialog();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && !"none".equals(consent)) {
                String button = "refuse".equals(consent) ? "refuseBtn" : "acceptBtn";
                View b = d.findViewById(app.getResources().getIdentifier(button, "id", app.getPackageName()));
                if (b != null) {
                    print("consent: " + consent);
                    b.performClick();
                    follow();
                }
            }
            dropEarlierScreens();
            return last();
        }

        /**
         * The home adds itself, and a listener of its own, to the online state and to the order
         * page when it is created, and never takes them off: each home an earlier test opened in
         * this sandbox would still hear this test's online changes and order pages, and ask the
         * backend again on each. The listeners of an earlier Application's screens are taken off.
         */
        private void dropEarlierScreens() {
            Object provider = ReflectionHelpers.getField(com.didi.sdk.business.api.OnlineStateManager.getInstance(), "delegate");
            ((java.util.Collection<?>) ReflectionHelpers.getField(provider, "listeners")).removeIf(this::ofEarlierScreen);
            ((java.util.Collection<?>) ReflectionHelpers.getField(
                    com.didi.sdk.business.broadorder.BroadOrderManager.getInstance(), "showListeners")).removeIf(this::ofEarlierScreen);
        }

        private boolean ofEarlierScreen(Object listener) {
            Object owner = listener;
            if (!(owner instanceof Activity)) {
                try {
                    java.lang.reflect.Field outer = listener.getClass().getDeclaredField("this$0");
                    outer.setAccessible(true);
                    owner = outer.get(listener);
                } catch (ReflectiveOperationException e) {
                    return false;
                }
            }
            return owner instanceof Activity && ((Activity) owner).getApplication() != app;
        }

        /** Routes a deep link through the app's SchemeRouter, then follows what it starts. */
        public Activity openLink(String link) throws Exception {
            print("deep link: " + link);
            Class<?> router = Class.forName("com.zenvinia.driver.SchemeRouter");
            Object r = router.getMethod("getInstance").invoke(null);
            router.getMethod("dispatch", android.content.Context.class, Uri.class)
                    .invoke(r, last(), Uri.parse(link));
            follow();
            return last();
        }

        /** Starts an activity (class name) or an action from the current screen, then follows. */
        public Activity openIntent(String what) throws Exception {
            print("intent: " + what);
            Intent i;
            try {
                i = new Intent(app, Class.forName(what));
            } catch (ClassNotFoundException e) {
                i = new Intent(what).setPackage(app.getPackageName());
            }
            Activity from = last();
            if (from != null) {
                from.startActivity(i);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(i);
            }
            follow();
            return last();
        }

        public Activity last() {
            return screens.isEmpty() ? null : screens.get(screens.size() - 1);
        }

        /**
         * Lets the main looper and background work run (timers included, in 500 ms steps, up to
         * 8 s of quiet) and builds every activity the app starts, in order.
         */
        public void follow() throws Exception {
            long quietMs = 0;
            while (quietMs < 8000) {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next == null) {
                    Activity top = last();
                    if (top != null) {
                        Intent fromActivity = shadowOf(top).getNextStartedActivity();
                        next = fromActivity;
                    }
                }
                if (next == null) {
                    for (Activity s : screens) {
                        Intent n = shadowOf(s).getNextStartedActivity();
                        if (n != null) {
                            next = n;
                            break;
                        }
                    }
                }
                if (next != null) {
                    startScreen(next);
                    quietMs = 0;
                    continue;
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                quietMs += 500;
            }
            cleanUpFinished();
        }

        private Activity startScreen(Intent intent) throws Exception {
            if (intent.getComponent() == null) {
                android.content.pm.ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                if (ri == null) {
                    print("-- not resolved: " + intent);
                    return null;
                }
                intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity previous = last();
            // a singleTask or singleTop screen already on top takes the start as a new intent, as Android does
            int mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            if (previous != null && previous.getClass() == cls && !previous.isFinishing()
                    && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_TOP)) {
                controllers.get(controllers.size() - 1).newIntent(intent);
                shadowOf(Looper.getMainLooper()).idle();
                return previous;
            }
            if (previous != null && !previous.isFinishing()) {
                ActivityController<? extends Activity> pc = controllers.get(controllers.size() - 1);
                pc.pause().stop();
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            controllers.add(c);
            screens.add(c.get());
            try {
                c.setup().visible();
            } catch (RuntimeException e) {
                print("== " + cls.getName() + " failed: " + e);
                throw e;
            }
            shadowOf(Looper.getMainLooper()).idle();
            printScreen(c.get());
            return c.get();
        }

        /** Ends every screen of the run (pause, stop, destroy), so nothing it started runs on. */
        public void close() {
            for (int i = controllers.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = controllers.get(i);
                if (c.get().isDestroyed()) {
                    continue;
                }
                try {
                    c.pause();
                } catch (RuntimeException ignored) {
                    // already paused
                }
                try {
                    c.stop();
                } catch (RuntimeException ignored) {
                    // already stopped
                }
                try {
                    c.destroy();
                } catch (RuntimeException ignored) {
                    // a screen that fails while closing is closed as far as it goes
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            // the push connection the launch opened would take a later test's pushes
            com.didi.sdk.foundation.push.didi.DiPushCenter.INSTANCE.closePushConn();
        }

        private void cleanUpFinished() {
            for (int i = 0; i < controllers.size(); i++) {
                Activity a = controllers.get(i).get();
                if (a.isFinishing() && !a.isDestroyed() && a != last()) {
                    try {
                        controllers.get(i).pause().stop().destroy();
                    } catch (RuntimeException ignored) {
                        // already stopped
                    }
                }
            }
        }

        public void printScreen(Activity a) {
            print("== screen: " + a.getClass().getName() + (a.isFinishing() ? " (finishing)" : ""));
            for (String line : visibleText(a.getWindow().getDecorView())) {
                print("   " + line);
            }
            printDialog();
        }

        private final Set<Dialog> printedDialogs = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

        /** Prints the dialog on screen, once. */
        public void printDialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && printedDialogs.add(d)) {
                Set<String> lines = visibleText(d.getWindow().getDecorView());
                if (!lines.isEmpty()) {
                    print("   [dialog " + d.getClass().getSimpleName() + "]");
                    for (String line : lines) {
                        print("   | " + line);
                    }
                }
            }
        }

        /** The texts a user sees in a view tree (visible TextViews, WebView URLs). */
        public static Set<String> visibleText(View v) {
            Set<String> out = new LinkedHashSet<>();
            collect(v, out);
            return out;
        }

        private static void collect(View v, Set<String> out) {
            if (v == null || v.getVisibility() != View.VISIBLE) {
                return;
            }
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                if (t != null && t.toString().trim().length() > 0) {
                    out.add(t.toString().trim().replace('\n', ' '));
                }
            } else if (v instanceof WebView) {
                String url = ((WebView) v).getUrl();
                if (url != null) {
                    out.add("[web " + url + "]");
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    collect(g.getChildAt(i), out);
                }
            }
        }

        /** Draws the last screen (and a dialog over it, if one shows) into a PNG. */
        public void savePng(String path) throws Exception {
            Activity a = last();
            if (a == null) {
                return;
            }
            int w = 720;
            int h = 1280;
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(b);
            draw(a.getWindow().getDecorView(), canvas, w, h);
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                View dv = d.getWindow().getDecorView();
                canvas.drawColor(0x66000000);
                int dw = Math.min(w - 60, 640);
                dv.measure(View.MeasureSpec.makeMeasureSpec(dw, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h - 200, View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
                canvas.save();
                canvas.translate((w - dv.getMeasuredWidth()) / 2f, (h - dv.getMeasuredHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
            File f = new File(path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            print("png: " + f.getAbsolutePath());
        }

        private static void draw(View v, Canvas c, int w, int h) {
            v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, w, h);
            v.draw(c);
        }

        private void print(String s) {
            out.println("[start] " + s);
        }
    }
}
