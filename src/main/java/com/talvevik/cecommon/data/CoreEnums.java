/*
 * Holds the app's enums; where val() exists it maps a constant to its number, and the int valueOf
 * helpers index values() back.
 */
package com.talvevik.cecommon.data;

/** The app's enums; val() is the number the server and the database use where an enum has one. */
public class CoreEnums {
    public enum VipLevel {
        None, MessageVip, DiamondVip, TopVip;
        /**
         * Equals TopVip's ordinal, the highest level number.
         */
        public static final int c_MaxValue = 3;

        public int val() {
            return ordinal();
        }

        public static VipLevel valueOf(int v) {
            // Reverses val(); v must be 0..3, or the values() indexing throws.
            return values()[v];
        }
    }

    public enum Gender {
        Male, Female;

        public int val() {
            // Male is 1 and Female 2, so 0 matches neither.
            return ordinal() + 1;
        }
    }

    public enum AppVersion {
        Version_D
    }

    /** Sent by name. */
    public enum CloudObjectType {
        Recording, HeadIcon, BodyShow, PrivatePhoto
    }

    public enum MessageBehaviorType {
        Chat, Visitor, HeartMove;

        public int val() {
            return ordinal();
        }

        public static MessageBehaviorType valueOf(int v) {
            // Same index lookup: 0 is Chat, 1 Visitor, 2 HeartMove.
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
