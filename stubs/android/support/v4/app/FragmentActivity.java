/* Stand-in for the Android support library class of the same name, which SmartRefreshLayout 2.x
 * (io.github.scwang90, built against android.support) links to; the support library is not on Maven
 * Central. It hands on to the AndroidX class. */
package android.support.v4.app;

import android.app.Activity;

/** Only type checks reach it: the app's activities are AndroidX ones. */
public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager();
    }
}
