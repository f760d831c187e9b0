/*
 * Reads the signed-in member from CEStorage on each call and derives id, VIP level, gender and
 * contact rights, falling back to a blank Member when no profile is stored.
 */
package com.talvevik.cecommon.utils;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.storage.CEStorage;

/** The signed-in member's profile; an empty one when signed out. */
public class MyProfileUtil {
    public static Member myProfile() {
        Member m = CEStorage.inst().getProfile();
        return m == null ? new Member() : m;
    }

    public static long myId() {
        return myProfile().Id;
    }

    public static CoreEnums.VipLevel myVipLevel() {
        return CoreEnums.VipLevel.valueOf(myProfile().VipLevel);
    }

    public static CoreEnums.Gender myGender() {
        // Any Gender value other than Female's, including an unset one, is reported as Male.
        return myProfile().Gender == CoreEnums.Gender.Female.val() ? CoreEnums.Gender.Female : CoreEnums.Gender.Male;
    }

    public static boolean isVip() {
        return myProfile().VipLevel > CoreEnums.VipLevel.None.val();
    }

    /** Contacts need DiamondVip. */
    public static boolean canSeeContact() {
        // A plain numeric comparison, so any level whose value is at or above DiamondVip's passes.
        return myProfile().VipLevel >= CoreEnums.VipLevel.DiamondVip.val();
    }
}
