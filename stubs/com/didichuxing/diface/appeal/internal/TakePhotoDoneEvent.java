// Stand-in for the maker's face-check SDK (com.didichuxing.diface), which the tree lacks.
package com.didichuxing.diface.appeal.internal;

/** The photo the camera page took: its file and its bytes. */
public class TakePhotoDoneEvent {
    public final String path;
    public final byte[] data;

    public TakePhotoDoneEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }
}
