/* Stand-in for the Android support library class of the same name, which SmartRefreshLayout 2.x
 * (io.github.scwang90, built against android.support) links to; the support library is not on Maven
 * Central. It hands on to the AndroidX class. */
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
