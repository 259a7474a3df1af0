// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current) {
                return position;
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(target, c.zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(c.target, zoom, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1);
    }

    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(c.target, c.zoom + amount, c.tilt, c.bearing);
            }
        };
    }

    public static CameraUpdate rotateTo(final float bearing) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c) {
                return new CameraPosition(c.target, c.zoom, c.tilt, bearing);
            }
        };
    }

    /** Centres on the bounds; the zoom is the one that fits their span (a rough Web-Mercator fit). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        // The stub ignores padding; the SDK's bounds update keeps that many pixels between the
        // bounds and the view's edges.
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition c) {
                double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
                        bounds.northeast.longitude - bounds.southwest.longitude);
                float zoom = span <= 0 ? c.zoom : (float) Math.max(3, Math.min(20, Math.log(360 / span) / Math.log(2)));
                return new CameraPosition(bounds.getCenter(), zoom, c.tilt, c.bearing);
            }
        };
    }
}
