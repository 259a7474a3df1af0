/* Stand-in for the Android support library class of the same name, which SmartRefreshLayout 2.x
 * (io.github.scwang90, built against android.support) links to; the support library is not on Maven
 * Central. It hands on to the AndroidX class. */
package android.support.v7.widget;

import android.content.Context;
import android.widget.FrameLayout;

/** Only type checks reach it: the app uses the AndroidX RecyclerView. */
public class RecyclerView extends FrameLayout {
    public RecyclerView(Context context) {
        super(context);
    }

    public boolean fling(int velocityX, int velocityY) {
        return false;
    }
}
