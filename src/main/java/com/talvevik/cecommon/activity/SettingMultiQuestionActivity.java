/*
 * Lists the question library in a multiple-choice ListView, first from the copy in
 * MessageStorageV2 and then from the server. The server's answer replaces both the stored copy and
 * the list only when its Version differs from the one shown. shownVersion is the shared state:
 * show sets it whenever a library is displayed, and the server callback compares against it on the
 * UI thread. Confirm collects the text of each checked row in list order. The VIP button hands off
 * to the subclass's purchase screen.
 */
package com.talvevik.cecommon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.data.QuestionLibrary;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.MessageStorageV2;
import com.talvevik.dating.R;

import java.util.ArrayList;

/**
 * The question library (cached by Version, refreshed from the server) as a multiple-choice list;
 * confirm returns the ticked questions as an ArrayList<String> extra c_ExtraQuestions.
 */
public abstract class SettingMultiQuestionActivity extends BaseActivity {
    public static final String c_ExtraQuestions = "questions";
    private ListView listView;
    /**
     * Stays -1 until a library is shown, so when storage held none, any server Version other than
     * -1 gets shown.
     */
    private int shownVersion = -1;

    protected abstract void goBuyVipActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ce_activity_setting_multi_question);
        initTitleBar(R.id.ce_activity_setting_multi_question_title_bar, getString(R.string.act2_questions));
        listView = $(R.id.ce_activity_setting_multi_question_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        $(R.id.ce_activity_setting_multi_question_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                // Holds only positions that were toggled; get(i) answers false both for unchecked
                // rows and for rows never touched.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < listView.getCount(); i++) {
                    if (checked.get(i)) {
                        // The rows come from the library's Questions, so each item is a String.
                        chosen.add((String) listView.getItemAtPosition(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(c_ExtraQuestions, chosen));
                finish();
            }
        });
        $(R.id.ce_activity_setting_multi_question_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBuyVipActivity();
            }
        });
        // The stored library shows at once. It may be null, which show skips.
        show(MessageStorageV2.inst().getQuestionLibrary());
        ServerUtil_UserV2.QuestionLibrary(new IServerRequestHandler<QuestionLibrary>() {
            @Override
            public void success(final QuestionLibrary data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread, after the stored library has set shownVersion.
                        // For example, stored Version 3 with server Version 3 keeps the list and
                        // storage as they are, while server Version 4 replaces both.
                        if (data.Version != shownVersion) {
                            MessageStorageV2.inst().saveQuestionLibrary(data);
                            show(data);
                        }
                    }
                });
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
            }
        }, this);
    }

    private void show(QuestionLibrary library) {
        if (library != null) {
            shownVersion = library.Version;
            // Setting a new adapter resets the list's checked rows, so a refresh that arrives
            // after the user has ticked rows clears those ticks.
            listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, library.Questions));
        }
    }
}
