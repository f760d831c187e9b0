package com.talvevik.cecommon.data;

import java.util.List;

/** A member's profile as the server sends it; cached as JSON in the Member table. */
public class Member {
    public long Id;
    public String Name;
    public int Gender;
    public int Age;
    public String Birthday;
    public String Area;
    public int Height;
    public int Weight;
    public String Income;
    public String Education;
    public String Work;
    public String Constellation;
    public String Description;
    public String IconUrl;
    public String BigIconUrl;
    public String Recording;
    public int VipLevel;
    public String[] Labels;
    public String ContactA;
    public String ContactB;
    public String ContactC;
    public String ContactOther;
    public List<BodyShowSummary> BodyShowSummary;
}
