package com.talvevik.cecommon.data;

/** The short profile shown in member lists (the columns of the ChatUserInfo table). */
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
