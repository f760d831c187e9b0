package com.talvevik.cecommon.data;

import java.util.List;

/**
 * What is new for me since my last sync: chats to me, visits of me, their senders, and a member
 * recommended to me (or null).
 */
public class SyncData {
    public List<Message> Messages;
    public List<Member> Members;
    public Member Recommend;
}
