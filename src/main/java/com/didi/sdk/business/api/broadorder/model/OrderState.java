/*
 * Classifies an order-state value with four primitive checks and builds every other query from
 * them. Implementers supply only getValue and the four checks, and the defaults derive the rest.
 */
package com.didi.sdk.business.api.broadorder.model;

public interface OrderState {
    int getValue();
    boolean isCanceled();
    boolean isOpen();
    boolean isClosed();
    boolean isRejected();

    /** Waiting to be picked up (open). */
    default boolean isPending() { return isOpen(); }

    /**
     * Incoming, pending and waiting-to-serve all reduce to isOpen, so they cannot differ for one
     * state.
     */
    default boolean isIncoming() { return isOpen(); }

    default boolean isWaitingServe() { return isOpen(); }

    /** In trip (closed for new passengers). */
    default boolean isServing() { return isClosed(); }

    /**
     * True for an open or a closed state, and false for a canceled or rejected one, provided those
     * are distinct from open and closed.
     */
    default boolean isSelected() { return isOpen() || isClosed(); }

    /**
     * For example, with OrderStateImpl code 1 this is true; with code 2011 or 4 it is false.
     */
    default boolean isSupportCancel() { return !isCanceled() && !isRejected(); }
}
