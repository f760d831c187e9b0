/*
 * A message between two members, sent from UserId to ToUserId.
 */
package com.talvevik.cecommon.data;

public class Message {
    public long MessageId;
    /** The sender. */
    public long UserId;
    public long ToUserId;
    public String Content;
    /** ms since 1970. */
    public long Time;
    /** 0: text. */
    public int ContentType;
    /** CoreEnums.MessageBehaviorType.val(). */
    public int BehaviorType;
}
