package com.kf.universal.pay.onecar.manager;

import com.kf.universal.pay.onecar.manager.impl.ProtocolEvent;

/** A view its manager wires up: the manager hands it the subject for its events. */
public interface IManagerAware<M> extends PublishSubjectHolder<ProtocolEvent> {
}
