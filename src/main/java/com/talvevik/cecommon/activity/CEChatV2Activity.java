/*
 * Shows one conversation and sends messages in it. onCreate wires the list, the input and the
 * buttons; onResume listens for the new-message broadcast and reloads; onPause stops listening.
 * Each send goes to the server, and only the server's answer is stored in MessageStorageV2 and
 * triggers a reload, so the list shows only messages the server has confirmed. Subclasses supply
 * the adapter and the two screens opened from here; questions chosen on the multi-question screen
 * come back through onActivityResult.
 */
package com.talvevik.cecommon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.adapter.CEChatListAdapterV2;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Message;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The conversation with the member of the long extra "ChatUserId", oldest first. Free text needs
 * MessageVip (below it the send opens the purchase); the chosen questions are sent at any level.
 */
public abstract class CEChatV2Activity extends BaseActivity {
    /**
     * The request code under which onActivityResult sends the returned questions; the
     * multi-question screen must be started with it and must answer RESULT_OK.
     */
    protected static final int c_RequestCodeSetMultiQuestion = 1;
    private long chatUserId;
    private CEChatListAdapterV2 adapter;
    private ListView listView;
    private EditText input;

    protected abstract CEChatListAdapterV2 getChatListAdapter(BaseActivity context, long ccUserId);

    protected abstract void goBuyVipActivity();

    protected abstract void goSettingMultiQuestionActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_chat);
        chatUserId = getIntent().getLongExtra("ChatUserId", 0);
        initTitleBar(R.id.ce_activity_chat_title_bar, MessageStorageV2.inst().getMember(chatUserId).Name);
        adapter = getChatListAdapter(this, chatUserId);
        listView = $(R.id.ce_activity_chat_list);
        listView.setAdapter(adapter);
        input = $(R.id.ce_activity_chat_input);
        $(R.id.ce_activity_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // The level check comes before the empty check, so a user below MessageVip is sent
                // to the purchase even when the input is empty, and the typed text stays in the
                // field.
                if (MyProfileUtil.myVipLevel().val() < CoreEnums.VipLevel.MessageVip.val()) {
                    goBuyVipActivity();
                } else if (!text.isEmpty()) {
                    // The field is cleared before the server answers, so the typed text is not
                    // kept when the request fails.
                    input.setText("");
                    send(text);
                }
            }
        });
        $(R.id.ce_activity_chat_questions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSettingMultiQuestionActivity();
            }
        });
    }

    /**
     * Registered only between onResume and onPause; a message that arrives while the screen is
     * hidden is picked up by the reload in onResume.
     */
    private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter("com.tingyisou.haschatmessagebroadcast");
        // RECEIVER_NOT_EXPORTED exists from API 33; the broadcast it listens for is sent with
        // setPackage, so the receiver needs no outside senders.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newMessageReceiver, filter);
        }
        reload();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(newMessageReceiver);
    }

    /**
     * Marks the conversation read (telling the top tip bar when that lowers the unread count) and
     * shows it again, scrolled to the newest message.
     */
    private void reload() {
        // The count is read before markRead, so the broadcast fires only when this call clears
        // unread messages: 3 unread sends it, 0 unread does not.
        boolean hadUnread = MessageStorageV2.inst().getUnReadMessageCount(chatUserId) > 0;
        MessageStorageV2.inst().markRead(chatUserId);
        if (hadUnread) {
            sendBroadcast(new Intent("com.tingyisou.UnReadMessageCountChange").setPackage(getPackageName()));
        }
        adapter.setMessages(MessageStorageV2.inst().getChatMessages(chatUserId));
        // Selecting count - 1, for example index 9 of ten messages, brings the newest message into
        // view.
        listView.setSelection(adapter.getCount() - 1);
    }

    private void send(String text) {
        ServerUtil_UserV2.SendMessage(chatUserId, text, new IServerRequestHandler<Message>() {
            @Override
            public void success(Message data) {
                // Storage is written in the callback itself; only reload, which touches views, is
                // posted to the UI thread.
                MessageStorageV2.inst().addMessages(Collections.singletonList(data));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each chosen question is a separate request and skips the VIP check that the send button
        // applies.
        if (requestCode == c_RequestCodeSetMultiQuestion && resultCode == RESULT_OK) {
            ArrayList<String> questions = data.getStringArrayListExtra(SettingMultiQuestionActivity.c_ExtraQuestions);
            for (String question : questions) {
                send(question);
            }
        }
    }
}
