// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.fence;

import android.content.Context;
import android.graphics.Color;

import com.didi.map.outer.map.CameraUpdateFactory;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.BitmapDescriptorFactory;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.map.outer.model.Marker;
import com.didi.map.outer.model.MarkerOptions;
import com.didi.map.outer.model.Polygon;
import com.didi.map.outer.model.PolygonOptions;
import com.didi.nav.driving.sdk.xmaprouter.base.OverlayManager;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommended fences of the heat map: a polygon each, and a marker at its center that takes
 * the tap. A fence with a task (taskUuid) is a red-packet fence (type 1); the others are type 0.
 */
public class FenceManager extends OverlayManager {
    public interface FenceCallback {
        void onFenceClick(Fence fence);
    }

    /** normal or selected */
    public static class FenceStyle {
        public final boolean selected;

        public FenceStyle(boolean selected) {
            this.selected = selected;
        }

        public FenceStyle toSelected() {
            return new FenceStyle(true);
        }
    }

    public static class Fence {
        final HeatInfoResult.RecommendFence data;
        final PolygonOptions options;
        Polygon polygon;
        Marker marker;
        private FenceStyle style = new FenceStyle(false);

        Fence(HeatInfoResult.RecommendFence data, PolygonOptions options) {
            this.data = data;
            this.options = options;
        }

        public int getFenceType() {
            return data.taskUuid == null || data.taskUuid.isEmpty() ? 0 : 1;
        }

        public String getFenceId() {
            return data.fenceID;
        }

        public LatLng getCenter() {
            return data.centerPoint == null ? null : new LatLng(data.centerPoint.latitude, data.centerPoint.longitude);
        }

        public FenceStyle getStyle() {
            return style;
        }

        public void setStyle(FenceStyle style) {
            this.style = style;
        }

        public PolygonOptions getPolygonOptions() {
            return options;
        }

        public List<LatLng> getPoints() {
            return options.getPoints();
        }
    }

    private final List<Fence> fences = new ArrayList<>();
    private boolean inRange = true;

    public FenceManager(Context context, MapProvider provider) {
        super(context, provider);
    }

    public void setFences(List<HeatInfoResult.RecommendFence> data, final FenceCallback callback) {
        clear();
        DidiMap map = map();
        if (data == null || map == null) {
            return;
        }
        for (HeatInfoResult.RecommendFence f : data) {
            if (f == null || f.fenceVertexList == null || f.fenceVertexList.size() < 3) {
                continue;
            }
            int color;
            try {
                color = Color.parseColor(f.fenceColor);
            } catch (RuntimeException e) {
                color = Color.RED;
            }
            int fill = Color.argb((int) Math.max(0, Math.min(255, f.fenceTransparent * 255)), Color.red(color), Color.green(color), Color.blue(color));
            PolygonOptions options = new PolygonOptions().addAll(f.fenceVertexList).fillColor(fill).strokeColor(color).strokeWidth(2).visible(inRange);
            final Fence fence = new Fence(f, options);
            fence.polygon = map.addPolygon(options);
            LatLng center = fence.getCenter();
            if (center != null) {
                fence.marker = map.addMarker(new MarkerOptions(center).icon(BitmapDescriptorFactory.defaultMarker()).visible(inRange));
                fence.marker.setOnClickListener(m -> {
                    if (callback != null) {
                        callback.onFenceClick(fence);
                    }
                    return true;
                });
            }
            fences.add(fence);
        }
    }

    public boolean hasFence() {
        return !fences.isEmpty();
    }

    public boolean hasRedPacket() {
        for (Fence f : fences) {
            if (f.getFenceType() == 1) {
                return true;
            }
        }
        return false;
    }

    /** The fence whose polygon holds the point, or null. */
    public Fence findFence(LatLng latLng) {
        for (Fence f : fences) {
            if (contains(f.getPoints(), latLng)) {
                return f;
            }
        }
        return null;
    }

    private static boolean contains(List<LatLng> poly, LatLng p) {
        if (p == null || poly == null) {
            return false;
        }
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            LatLng a = poly.get(i);
            LatLng b = poly.get(j);
            if ((a.latitude > p.latitude) != (b.latitude > p.latitude)
                    && p.longitude < (b.longitude - a.longitude) * (p.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                in = !in;
            }
        }
        return in;
    }

    /** Shows the driver's position and the red-packet fences together. */
    public void zoomToBestView(LatLng current, DidiMap map) {
        if (map == null) {
            return;
        }
        LatLngBounds.Builder b = LatLngBounds.builder().include(current);
        boolean any = false;
        for (Fence f : fences) {
            if (f.getFenceType() == 1) {
                for (LatLng p : f.getPoints()) {
                    b.include(p);
                    any = true;
                }
            }
        }
        if (any) {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 50));
        }
    }

    public void onZoomChanged(float zoom) {
    }

    public void onInZoomRange() {
        setVisible(true);
    }

    public void onOutOfZoomRange() {
        setVisible(false);
    }

    private void setVisible(boolean visible) {
        inRange = visible;
        for (Fence f : fences) {
            if (f.polygon != null) {
                f.polygon.setVisible(visible);
            }
            if (f.marker != null) {
                f.marker.setVisible(visible);
            }
        }
    }

    public void select(Fence fence) {
        if (fence != null) {
            fence.setStyle(new FenceStyle(true));
        }
    }

    public void clearSelection() {
        for (Fence f : fences) {
            f.setStyle(new FenceStyle(false));
        }
    }

    /** Lets go of listeners; the polygons stay until clear. */
    public void release() {
        for (Fence f : fences) {
            if (f.marker != null) {
                f.marker.setOnClickListener(null);
            }
        }
    }

    @Override
    public void clear() {
        for (Fence f : fences) {
            if (f.polygon != null) {
                f.polygon.remove();
            }
            if (f.marker != null) {
                f.marker.remove();
            }
        }
        fences.clear();
    }
}
