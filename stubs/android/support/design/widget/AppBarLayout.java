/* Stand-in for the Android support library class of the same name, which SmartRefreshLayout 2.x
 * (io.github.scwang90, built against android.support) links to; the support library is not on Maven
 * Central. Only type checks reach it: the app has no support-library AppBarLayout. */
package android.support.design.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class AppBarLayout extends LinearLayout {
    public AppBarLayout(Context context) {
        super(context);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public int getTotalScrollRange() {
        return 0;
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
