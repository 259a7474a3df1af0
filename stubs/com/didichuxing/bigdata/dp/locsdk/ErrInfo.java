// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

/** Why no place could be had. */
public class ErrInfo {
    private final int errNo;
    private final String errMessage;

    public ErrInfo(int errNo) {
        this(errNo, errNo == -1 ? "no location" : "location error " + errNo);
    }

    public ErrInfo(int errNo, String errMessage) {
        this.errNo = errNo;
        this.errMessage = errMessage;
    }

    public int getErrNo() { return errNo; }

    public String getErrMessage() { return errMessage; }
}
