package com.talvevik.cecommon.data;

/** A row of the UserSessionStatus table: one per behaviour type and other side. */
public class UserSessionStatus {
    public long Id;
    public int BehaviorType;
    public long OtherSideUserId;
    public int SessionStatus;
    public int ExtendStatus;
    public int Readed;
    public long Time;
    public String Message;
}
