/*
 * Plain holder for one peer's coordinates, arrival-limit flag, distance and order id.
 */
package com.didi.sdk.business.order_serving.serving.arrival;

public class PeerCoordinate {
    public double coordX;
    public double coordY;
    public boolean arrivedLimited;
    public float distance;
    public String localId;
}
