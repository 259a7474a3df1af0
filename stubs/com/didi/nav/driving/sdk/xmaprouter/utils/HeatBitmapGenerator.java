// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;
import com.didi.nav.driving.sdk.xmaprouter.data.HeatInfoResult;

import java.util.List;

/** Paints the heat cells of a reply into one image that covers their box on the map. */
public final class HeatBitmapGenerator {
    private static final int SIZE = 256;

    public static final class HeatBitmap {
        public Bitmap bitmap;
        public LatLngBounds bounds;
        public LatLng center;
    }

    private HeatBitmapGenerator() {
    }

    /** Null when there is no cell with a position. radius: the blur of each cell's center spot, in pixels. */
    public static HeatBitmap generate(Context context, List<HeatInfoResult.HeatCell> cells, int radius) {
        if (cells == null || cells.isEmpty()) {
            return null;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        int points = 0;
        for (HeatInfoResult.HeatCell cell : cells) {
            if (cell == null) {
                continue;
            }
            if (cell.vertex != null) {
                for (HeatInfoResult.HeatLatLng p : cell.vertex) {
                    builder.include(new LatLng(p.lat, p.lng));
                    points++;
                }
            }
            if (cell.centerLat != 0 || cell.centerLng != 0) {
                builder.include(new LatLng(cell.centerLat, cell.centerLng));
                points++;
            }
        }
        if (points == 0) {
            return null;
        }
        LatLngBounds bounds = builder.build();
        double latSpan = Math.max(1e-6, bounds.northeast.latitude - bounds.southwest.latitude);
        double lngSpan = Math.max(1e-6, bounds.northeast.longitude - bounds.southwest.longitude);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (HeatInfoResult.HeatCell cell : cells) {
            if (cell == null) {
                continue;
            }
            int color;
            try {
                color = Color.parseColor(cell.color);
            } catch (RuntimeException e) {
                color = Color.RED;
            }
            paint.setColor(color);
            paint.setAlpha((int) Math.max(0, Math.min(255, cell.transparency * 255)));
            if (cell.vertex != null && cell.vertex.size() > 2) {
                Path path = new Path();
                for (int i = 0; i < cell.vertex.size(); i++) {
                    HeatInfoResult.HeatLatLng p = cell.vertex.get(i);
                    float x = (float) ((p.lng - bounds.southwest.longitude) / lngSpan * SIZE);
                    float y = (float) ((bounds.northeast.latitude - p.lat) / latSpan * SIZE);
                    if (i == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                path.close();
                canvas.drawPath(path, paint);
            } else {
                float x = (float) ((cell.centerLng - bounds.southwest.longitude) / lngSpan * SIZE);
                float y = (float) ((bounds.northeast.latitude - cell.centerLat) / latSpan * SIZE);
                canvas.drawCircle(x, y, Math.max(1, radius), paint);
            }
        }
        HeatBitmap out = new HeatBitmap();
        out.bitmap = bitmap;
        out.bounds = bounds;
        out.center = bounds.getCenter();
        return out;
    }

    public static boolean isValid(HeatBitmap heatBitmap) {
        return heatBitmap != null && heatBitmap.bitmap != null && heatBitmap.bounds != null && heatBitmap.center != null;
    }
}
