package com.talvevik.cecommon.data;

public class AppInfos {
    /** Members signed in on the server. */
    public int OnlineUsers;
    /** Seconds until used-up shakes refill, as the server sends it. */
    public long ShakeTimeInterval;
}
