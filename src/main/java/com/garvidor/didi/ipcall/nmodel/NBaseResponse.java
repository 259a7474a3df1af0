package com.garvidor.didi.ipcall.nmodel;

import java.io.Serializable;

/** Common part of the call service's replies: errno 0 is success, errmsg the server's text. */
public class NBaseResponse implements Serializable {

    public int errno;
    public String errmsg;

    public int getErrno() {
        return errno;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
