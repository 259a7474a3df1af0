// Wire (1.x) message of the app's push protocol; written by hand in the form wire-compiler gives.
package com.didi.sdk.foundation.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;
import okio.ByteString;

public final class CdntSvrDownReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The value a reader uses when the repeated field was not sent: an empty, immutable list.
     */
    public static final List<PeerCoordinateInfo> DEFAULT_PEER_COORDINATE_INFOS = Collections.emptyList();

    /**
     * In a repeated message field, each element is encoded as its own length-delimited
     * PeerCoordinateInfo record under tag 1.
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = PeerCoordinateInfo.class)
    public final List<PeerCoordinateInfo> peer_coordinate_infos;

    public CdntSvrDownReq(List<PeerCoordinateInfo> peer_coordinate_infos) {
        // Stored as an immutable copy, so later changes to the caller's list do not reach the
        // message.
        this.peer_coordinate_infos = immutableCopyOf(peer_coordinate_infos);
    }

    private CdntSvrDownReq(Builder builder) {
        this(builder.peer_coordinate_infos);
        // setBuilder carries over the unknown fields the builder holds, so they are written back
        // when this message is serialized.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CdntSvrDownReq)) return false;
        CdntSvrDownReq o = (CdntSvrDownReq) other;
        return equals(peer_coordinate_infos, o.peer_coordinate_infos);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Computed once and cached in the inherited hashCode field, where 0 means not yet
            // computed. A null list hashes to 1.
            result = (peer_coordinate_infos != null ? peer_coordinate_infos.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CdntSvrDownReq> {
        public List<PeerCoordinateInfo> peer_coordinate_infos;

        public Builder() {
        }

        public Builder(CdntSvrDownReq message) {
            super(message);
            if (message == null) return;
            // The builder gets its own copy, so editing the list it holds does not change the
            // source message.
            this.peer_coordinate_infos = copyOf(message.peer_coordinate_infos);
        }

        public Builder peer_coordinate_infos(List<PeerCoordinateInfo> peer_coordinate_infos) {
            // checkForNulls rejects a list that holds a null element.
            this.peer_coordinate_infos = checkForNulls(peer_coordinate_infos);
            return this;
        }

        @Override
        public CdntSvrDownReq build() {
            // No field here is marked required, so this check has nothing to reject.
            checkRequiredFields();
            return new CdntSvrDownReq(this);
        }
    }
}
