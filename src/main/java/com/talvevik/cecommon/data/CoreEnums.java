package com.talvevik.cecommon.data;

/** The app's enums; val() is the number the server and the database use. */
public class CoreEnums {
    public enum VipLevel {
        None, MessageVip, DiamondVip, TopVip;
        public static final int c_MaxValue = 3;

        public int val() {
            return ordinal();
        }

        public static VipLevel valueOf(int v) {
            return values()[v];
        }
    }

    public enum Gender {
        Male, Female;

        public int val() {
            return ordinal() + 1;
        }

        public static Gender valueOf(int v) {
            return values()[v - 1];
        }
    }

    public enum AppVersion {
        Version_D;

        public int val() {
            return ordinal();
        }

        public static AppVersion valueOf(int v) {
            return values()[v];
        }
    }

    public enum CloudObjectType {
        Recording, HeadIcon, BodyShow, PrivatePhoto;

        public int val() {
            return ordinal();
        }

        public static CloudObjectType valueOf(int v) {
            return values()[v];
        }
    }

    public enum MessageBehaviorType {
        Chat, Visitor, HeartMove;

        public int val() {
            return ordinal();
        }

        public static MessageBehaviorType valueOf(int v) {
            return values()[v];
        }
    }

    public enum TopMessageBarType {
        Visitor, Chat, Recommend, PayFail;

        public int val() {
            return ordinal();
        }

        public static TopMessageBarType valueOf(int v) {
            return values()[v];
        }
    }
}
