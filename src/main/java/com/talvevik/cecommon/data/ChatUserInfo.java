package com.talvevik.cecommon.data;

/** A row of the ChatUserInfo table: the short profile shown in member lists. */
public class ChatUserInfo {
    public long UserId;
    public String Name;
    public int Age;
    public int Gender;
    public int Height;
    public int Weight;
    public String Area;
    public int VipLevel;
    public String IconUrl;
}
