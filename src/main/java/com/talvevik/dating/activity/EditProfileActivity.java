/*
 * Edits the signed-in member's profile. onCreate loads the profile from MyProfileUtil into m. It
 * then gives each field editor its old value and server parameter name, collects the editors in
 * editors, and hooks taps that open the recording, introduction and label screens. Those screens
 * report back through onActivityResult, keyed by the three request codes. A returned recording is
 * uploaded and a returned label list is saved at once, each success storing the returned Member in
 * CEStorage. The title bar's right area passes editors to ServerUtil_UserV2.SetProfile, and the
 * screen closes after a successful save, or at once when nothing changed.
 */
package com.talvevik.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.activity.CEIntroductionActivity;
import com.talvevik.cecommon.activity.CELabelActivity;
import com.talvevik.cecommon.adapter.LabelSelectItemAdapter;
import com.talvevik.cecommon.customview.DatePickerEditText;
import com.talvevik.cecommon.customview.ExpandableGridView;
import com.talvevik.cecommon.customview.NumberPickerEditText;
import com.talvevik.cecommon.customview.ServerParamEditText;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ObjectUploadUtil;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.cecommon.utils.StringUtil;
import com.talvevik.dating.R;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditProfileActivity extends BaseActivity {
    /**
     * Request codes must stay distinct, because onActivityResult tells the recording, introduction
     * and label screens apart only by these values.
     */
    public static final int c_RequestCodeForRecording = 1;
    private static final int c_RequestCodeForIntroduction = 2;
    private static final int c_RequestCodeForLabels = 3;
    static final String TAG = EditProfileActivity.class.getSimpleName();
    /**
     * Every field that saveProfile sends, filled once by initProfileLines and setContactsView in
     * the order of their calls and never cleared.
     */
    private List<ServerParamEditText> editors = new ArrayList<ServerParamEditText>();
    /**
     * Profile snapshot that fills the editors and seeds the label screen; it is replaced only
     * after a label save succeeds, not after a recording upload.
     */
    private Member m;
    private ImageView recordingView;
    private View recordingButton;
    private FrameLayout recordingLayout;
    private TextView introductionTextView;
    private LabelSelectItemAdapter labelAdapter;
    private ExpandableGridView labelsList;
    /**
     * Labels shown in the grid: a fixed-size view of m.Labels at start, then whatever list the
     * label screen returned.
     */
    private List<String> labels;
    private TextView selectLabelView;
    private ImageView selectLabelImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.d_activity_edit_profile);
        TitleBarView titleBarView = $(R.id.ce_title_bar_view);

        recordingView = $(R.id.d_activity_edit_profile_recording_view);
        recordingButton = $(R.id.c_activity_eidt_profile_recording_button);
        recordingLayout = $(R.id.d_activity_edit_profile_recording_area);
        introductionTextView = $(R.id.d_fragment_edit_personal_input_introduction_button);
        labelAdapter = new LabelSelectItemAdapter(this, true, null);
        labelsList = $(R.id.ce_include_intercept_select_label_list);
        labelsList.setAdapter(labelAdapter);
        selectLabelView = $(R.id.ce_include_intercept_select_label);
        selectLabelImageView = $(R.id.ce_include_intercept_select_label_right_arrow);

        // m must be set before initProfileLines, which reads every field from it.
        m = MyProfileUtil.myProfile();
        initProfileLines();

        // Tapping the title bar's right area is the only call site of saveProfile.
        titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveProfile();

            }
        });
        bindViewOnClick();
        // Sets the initial state of the record button and recording view from the stored profile.
        refreshRecordingView();
    }

    // 这里把事件绑定在添加的控件上
    private void bindViewOnClick() {
        recordingLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "on recording onclick");
                Intent intent = new Intent(EditProfileActivity.this, RecordingActivity.class);
                // Marks the request as coming from this screen; a usable result must carry
                // RecordingActivity's result code and a recordingPath extra.
                intent.putExtra("fromEditProfile", true);
                EditProfileActivity.this.startActivityForResult(intent, c_RequestCodeForRecording);
            }
        });
        // The whole label area and every item of the label grid open the same label screen.
        $(R.id.ce_include_intercept_select_label_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goLabelActivity();

            }
        });
        $(R.id.d_fragment_edit_personal_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfileActivity.this, CEIntroductionActivity.class);
                // Opens the introduction screen with no extras; its result only updates the
                // displayed text.
                EditProfileActivity.this.startActivityForResult(intent, c_RequestCodeForIntroduction);
            }
        });
        labelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goLabelActivity();
            }
        });
    }

    /**
     * Opens the label picker with the labels currently in m. The array is copied into an ArrayList
     * because putStringArrayListExtra needs one, and a null m.Labels means no ExtraLabels extra is
     * sent at all.
     */
    private void goLabelActivity() {
        Intent intent = new Intent(EditProfileActivity.this, CELabelActivity.class);
        ArrayList<String> labels = new ArrayList<String>();
        if (m.Labels != null) {
            Collections.addAll(labels, m.Labels);
            intent.putStringArrayListExtra("ExtraLabels", labels);
        }
        EditProfileActivity.this.startActivityForResult(intent, c_RequestCodeForLabels);
    }

    /**
     * SetProfile's boolean decides the path. When true, the screen waits for the callback and
     * closes only after success has stored the returned Member in CEStorage. When false, it closes
     * at once. A failed request leaves the screen open with the edits in place.
     */
    private void saveProfile() {
        boolean changed = ServerUtil_UserV2.SetProfile(editors, new IServerRequestHandler<Member>() {
            @Override
            public void success(Member data) {
                CEStorage.inst().setProfile(data);
                finish();
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {

            }
        }, this);
        if (!changed) {
            Log.d(TAG, "profile not changed, skip save!");
            this.finish();      //提示数据未变化，直接返回
        }
    }

    /**
     * Shows the record button when the stored profile has no recording, and the recording view
     * otherwise. It reads CEStorage, not m, so it reflects an upload as soon as sendVoice stores
     * the new profile. The button becomes INVISIBLE rather than GONE, so it keeps its space in the
     * layout. runOnUiThread makes the change on the UI thread whichever thread calls this.
     */
    private void refreshRecordingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isNullOrEmpty(CEStorage.inst().getProfile().Recording)) {
                    recordingButton.setVisibility(View.VISIBLE);
                    recordingView.setVisibility(View.GONE);
                } else {
                    recordingButton.setVisibility(View.INVISIBLE);
                    recordingView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recording is accepted only with RecordingActivity's result code and a non-null path.
        // Any other result is ignored.
        if (requestCode == EditProfileActivity.c_RequestCodeForRecording && resultCode == RecordingActivity.c_RecordingResultCode && data != null) {
            String recordingPath = data.getStringExtra("recordingPath");
            if (recordingPath != null) {
                sendVoice(recordingPath);
            }

        }

        // The label branch checks no result code: any returned Intent with a non-empty label list
        // is saved, while a null or empty list returns early and the grid keeps its old labels.
        if (requestCode == c_RequestCodeForLabels && data != null) {
            labels = data.getStringArrayListExtra("label");
            if (labels == null || labels.isEmpty()) return;
            // The label grid updates once the server has saved the labels. On success, both
            // CEStorage and m take the new profile, so the next label screen opens with these
            // labels. A failure is shown as a toast and the grid keeps the saved labels.
            ServerUtil_UserV2.SetProfileLabel(labels, new IServerRequestHandler<Member>() {

                @Override
                public void success(Member data) {
                    CEStorage.inst().setProfile(data);
                    m = data;
                    refreshLabels(labels);
                }

                @Override
                public void fail(Request request, @Nullable Response response, Exception e) {

                }

            }, this);
        }
        // Only the displayed text changes; the introduction is not among editors, so saveProfile
        // does not send it from here.
        if (requestCode == c_RequestCodeForIntroduction && resultCode == CEIntroductionActivity.c_ResultCodeIntroduction && data != null) {
            String introduction = data.getStringExtra("introduction");
            introductionTextView.setText(introduction);
        }
    }

    /**
     * Uploads the recorded file as a Recording object. On success the returned Member replaces the
     * stored profile and the recording view is refreshed from it, while m keeps its old value. On
     * failure a toast reports the upload error.
     */
    private void sendVoice(String path) {
        ObjectUploadUtil.UploadMySimpleObject(path, CoreEnums.CloudObjectType.Recording, new IServerRequestHandler<Member>() {
            @Override
            public void success(Member data) {
                CEStorage.inst().setProfile(data);
                refreshRecordingView();
            }

            @Override
            public void fail(Request request, @Nullable Response response, Exception e) {
                showToast(R.string.upload_fail);
            }
        }, this);
    }

    /**
     * Gives each editor its current value from m and the parameter name it is sent under, then
     * adds it to editors. Height and weight take their text, choices, metrics and parameter name
     * from ProfileUtil rather than from a single Member field.
     */
    private void initProfileLines() {
        introductionTextView.setText(m.Description);
        ServerParamEditText nickname = $(R.id.ce_include_intercept_input_nickname);
        nickname.setOldText(m.Name).setServerParamName("name");
        editors.add(nickname);

        DatePickerEditText birthday = $(R.id.ce_include_intercept_input_birthday);
        birthday.setPicker(getString(R.string.input_birthday), m.Birthday).setServerParamName("birthday");
        editors.add(birthday);

        NumberPickerEditText oftenLocal = $(R.id.ce_include_intercept_input_often_local);
        oftenLocal.setPicker(getString(R.string.input_area), m.Area, ProfileUtil.getAreaChoiceList()).setServerParamName("province");
        editors.add(oftenLocal);

        NumberPickerEditText height = $(R.id.ce_include_intercept_select_height);
        height.setPicker(getString(R.string.input_height), ProfileUtil.getHeightDescription(m), ProfileUtil.getHeightChoiceList(), ProfileUtil.getHeightMetrics()).setServerParamName(ProfileUtil.getHeightServerParamName());
        editors.add(height);

        NumberPickerEditText income = $(R.id.ce_include_intercept_select_income);
        income.setPicker(getString(R.string.input_income), m.Income, ProfileUtil.getIncomeChoiceList()).setServerParamName("income");
        editors.add(income);

        NumberPickerEditText education = $(R.id.ce_include_intercept_select_education);
        education.setPicker(getString(R.string.input_education), m.Education, ProfileUtil.getEducationChoiceList()).setServerParamName("education");
        editors.add(education);

        NumberPickerEditText work = $(R.id.ce_include_intercept_select_work);
        work.setPicker(getString(R.string.input_work), m.Work, ProfileUtil.getWorkChoiceList()).setServerParamName("work");
        editors.add(work);

        NumberPickerEditText constellation = $(R.id.ce_include_intercept_select_constellation);
        constellation.setPicker(getString(R.string.input_constellation), m.Constellation, ProfileUtil.getConstellationChoiceList()).setServerParamName("constellation");
        editors.add(constellation);

        NumberPickerEditText bodyType = $(R.id.ce_include_intercept_select_body_type);
        bodyType.setPicker(getString(R.string.input_weight), ProfileUtil.getWeightDescription(m), ProfileUtil.getWeightChoiceList(), ProfileUtil.getWeightMetrics()).setServerParamName(ProfileUtil.getWeightServerParamName());
        editors.add(bodyType);

        setContactsView((ServerParamEditText) $(R.id.ce_include_intercept_input_contact1), m.ContactA, "contact_a");
        setContactsView((ServerParamEditText) $(R.id.ce_include_intercept_input_contact2), m.ContactB, "contact_b");
        setContactsView((ServerParamEditText) $(R.id.ce_include_intercept_input_contact3), m.ContactC, "contact_c");
        setContactsView((ServerParamEditText) $(R.id.ce_include_intercept_input_contact4), m.ContactOther, "contact_other");

        // Arrays.asList wraps m.Labels as a fixed-size list backed by the array; a null array
        // becomes an empty list, which refreshLabels skips.
        labels = m.Labels != null ? Arrays.asList(m.Labels) : new ArrayList<String>();
        refreshLabels(labels);
    }

    /**
     * Registers a contact editor like the others, plus a focus listener that fires both on gaining
     * and on losing focus. Whenever StringUtil.isNotEdit reports true for the current text, the
     * field is cleared.
     */
    private void setContactsView(final ServerParamEditText contactView, String contactText, String serverParamName) {

        contactView.setOldText(contactText).setServerParamName(serverParamName);
        contactView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (StringUtil.isNotEdit(contactView.getText().toString())) {
                    contactView.setText("");
                }

            }
        });
        editors.add(contactView);
    }

    /**
     * An empty list does nothing, so the grid and the select-label prompt keep their current
     * state. Otherwise, on the UI thread, the labels go to the adapter, the grid is shown, and the
     * prompt text and its arrow are hidden.
     */
    private void refreshLabels(final List<String> labels) {
        if (labels.size() > 0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    labelAdapter.addLabels(labels, true);

                    labelsList.setVisibility(View.VISIBLE);
                    selectLabelView.setVisibility(View.GONE);
                    selectLabelImageView.setVisibility(View.GONE);
                    labelAdapter.notifyDataSetChanged();
                }
            });
        }
    }
    /**
     * Opens the question settings screen without extras and without asking for a result.
     */
    public void goSettingQuestions(View v) {
        startActivity(DSettingMultiQuestionActivity.class);
    }
}
