/* Stand-in for the Android support library class of the same name, which SmartRefreshLayout 2.x
 * (io.github.scwang90, built against android.support) links to; the support library is not on Maven
 * Central. It hands on to the AndroidX class. */
package android.support.design.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Only type checks reach it. */
public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }
}
