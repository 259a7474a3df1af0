/*
 * Turns coordinate push messages into PeerCoordinate objects and fires an arrival callback for the
 * current order. handleMessage parses the protobuf list through parseCoordinates.
 * handleCoordinates then finds the entry whose localId equals the current order's id in
 * OrderCache. If that entry is arrival-limited, it posts ArrivalCallback.onArrived through
 * DelayedTaskUtils. The arrivalNotified flag is shared across messages and is only ever set, so
 * one listener instance notifies at most once.
 */
package com.didi.sdk.business.order_serving.serving.arrival;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.foundation.protobuf.CdntSvrDownReq;
import com.didi.sdk.foundation.protobuf.Coordinate;
import com.didi.sdk.foundation.protobuf.PeerCoordinateInfo;
import com.didi.sdk.foundation.push.didi.listener.CdntSvrDownReqListener;
import com.didi.sdk.util.DelayedTaskUtils;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class AutoArrivalListener extends CdntSvrDownReqListener implements com.didi.sdk.dpush.PushObserver {
    private final ArrivalCallback callback;
    /**
     * Set on the first arrival-limited match and never cleared here, so later matching messages
     * only log.
     */
    private boolean arrivalNotified;

    public AutoArrivalListener(ArrivalCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Wire wire, CdntSvrDownReq cdntsvrdownreq) {
        List<PeerCoordinate> coords = parseCoordinates(cdntsvrdownreq);
        handleCoordinates(coords);
    }

    /**
     * Missing optional fields fall back to Wire defaults. localId falls back to "" so that the
     * equals call in handleCoordinates has a non-null receiver. An Integer distance such as 120
     * widens to 120.0f.
     */
    private List<PeerCoordinate> parseCoordinates(CdntSvrDownReq cdntsvrdownreq) {
        List<PeerCoordinateInfo> infos = Wire.get(
                cdntsvrdownreq.peer_coordinate_infos, CdntSvrDownReq.DEFAULT_PEER_COORDINATE_INFOS);
        List<PeerCoordinate> coords = new ArrayList<>();
        for (PeerCoordinateInfo info : infos) {
            PeerCoordinate coord = new PeerCoordinate();
            final Coordinate coordinate =info.coordinate;

            coord.coordX = coordinate.x;
            coord.coordY = coordinate.y;
            coord.arrivedLimited = Wire.<Boolean>get(info.is_arrived_limited, PeerCoordinateInfo.DEFAULT_IS_ARRIVED_LIMITED);
            coord.distance = Wire.<Integer>get(info.distance, PeerCoordinateInfo.DEFAULT_DISTANCE);
            coord.localId = Wire.<String>get(info.local_id, "");
            coords.add(coord);
        }
        return coords;
    }

    public void handleCoordinates(List<PeerCoordinate> peers) {
        PeerCoordinate currentPeer = null;
        final NOrderInfo order = OrderCache.getInstance().getCurrentOrder();
        for (final PeerCoordinate peer : peers) {
            if (peer == null) {
                continue;
            }
            // With no current order nothing can match and the method returns without a callback;
            // otherwise the first matching peer wins and the loop stops.
            if (order != null && peer.localId.equals(order.mOrderId)) {
                currentPeer = peer;
                break;
            }
        }

        if (currentPeer == null) {
            return;
        }

        if (currentPeer.arrivedLimited) {
            Logger2.getInstance().info("passenger auto arrival curPassenger orderID = " + currentPeer.localId +
                    " , distance = " + currentPeer.distance);
            if (!arrivalNotified) {
                arrivalNotified = true;
                if (callback != null) {
                    // The callback runs as a posted task rather than inline inside the push
                    // handler.
                    DelayedTaskUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onArrived();
                            }
                        }
                    });
                }
            }
        }
    }

    public interface ArrivalCallback {
        void onArrived();
    }
}
