package com.talvevik.cecommon.data;

/** The answer of register and login. */
public class UserV2_Register {
    public String Account;
    public String Password;
    public String Token;
    public Member Member;
}
