package com.didi.sdk.numsecurity.api.Model;

import java.io.Serializable;

/** One protected call: who calls whom for which order, and the roles of both sides. */
public class NsCall implements Serializable {
    public String calledMobileNum;
    public String calledAvatarUrl;
    public String calledName;
    public int bizId;
    public String oriderId;
    public String didiCustomerServiceNumber;
    public int callerRole;
    public int calledRole;
    public long orderEndTime;
    public String callerMobileNum;
    public String token;
    public String uid;
    /** The bind string of the pair called: the number bound for it is the one dialled. */
    public String bindStr;
}
