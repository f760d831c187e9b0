/*
 * Collects a head photo and five basic profile fields, and is opened from the meet screen's
 * head-photo prompt. Upload opens CEUploadHeadActivity for a result and shows the new image only
 * when the upload result code comes back. The title bar's right area saves: SetProfile gets the
 * editors from the lines and, on success, the returned member is stored and the screen closes. If
 * SetProfile returns false the screen closes at once. On return, MeetActivity checks the profile
 * image URL to decide whether its prompt can close.
 */
package com.talvevik.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvevik.cecommon.BaseActivity;
import com.talvevik.cecommon.CEOptionsConfig;
import com.talvevik.cecommon.activity.CEUploadHeadActivity;
import com.talvevik.cecommon.customview.DatePickerEditText;
import com.talvevik.cecommon.customview.NumberPickerEditText;
import com.talvevik.cecommon.customview.ServerParamEditText;
import com.talvevik.cecommon.customview.TitleBarView;
import com.talvevik.cecommon.data.Member;
import com.talvevik.cecommon.server.IServerRequestHandler;
import com.talvevik.cecommon.server.ServerUtil_UserV2;
import com.talvevik.cecommon.storage.CEStorage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.ProfileUtil;
import com.talvevik.dating.R;
import com.talvevik.dating.customview.ProfileLine;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.List;

public class ProfileInterceptActivity extends BaseActivity {
    /**
     * Request code for CEUploadHeadActivity, matched in onActivityResult.
     */
    public static final int c_RequestCodeForUploadHead = 1;
    private TitleBarView titleBarView;
    private LinearLayout profilesLines;
    private RelativeLayout uploadHeadButton;
    private RoundedImageView headIconView;

    /**
     * Lines in display order; initProfileLines fills and lays them out, and saveProfile reads
     * their editors.
     */
    private List<ProfileLine> lines = new ArrayList<>();
    private boolean isUploadHeadSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_profile_intercept);
        titleBarView = $(R.id.d_activity_profile_intercept_title_bar);
        profilesLines = $(R.id.d_activity_profile_intercept_lines);
        uploadHeadButton = $(R.id.d_activity_profile_intercept_upload_head);
        headIconView = $(R.id.d_activity_profile_intercept_head_view);

        bindViewClickListener();
        initProfileLines();
    }

    private void bindViewClickListener() {
        titleBarView.getRightAreaView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        uploadHeadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileInterceptActivity.this, CEUploadHeadActivity.class);
                startActivityForResult(intent, c_RequestCodeForUploadHead);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only c_ResultCodeUploaded swaps the upload button for the new head image. Any other
        // result leaves the button shown.
        if (requestCode == c_RequestCodeForUploadHead && resultCode == CEUploadHeadActivity.c_ResultCodeUploaded) {
            ImageLoader.getInstance().displayImage(MyProfileUtil.myProfile().IconUrl, headIconView, CEOptionsConfig.c_GeneralDisplayImageOption);
            headIconView.setVisibility(View.VISIBLE);
            uploadHeadButton.setVisibility(View.INVISIBLE);
            isUploadHeadSuccess = true;
        }
    }

    /**
     * If SetProfile returns false, the screen closes here; otherwise it closes in success after
     * storing the returned member.
     */
    private void saveProfile() {
        boolean isSuccess = ServerUtil_UserV2.SetProfile(ProfileLine.getEditors(lines), new IServerRequestHandler<Member>() {
            @Override
            public void success(Member data) {
                CEStorage.inst().setProfile(data);
                ProfileInterceptActivity.this.finish();
            }

            // On failure nothing happens and the screen stays open with the entered values.
            @Override
            public void fail(Request request, @Nullable Response response, Exception exception) {

            }
        }, this);
        if (!isSuccess) {
            Log.d(TAG, "profile not changed, skip save!");
            finish();
        }
    }

    /**
     * Builds one ProfileLine per field; each editor starts from the current profile value and
     * carries the server parameter name it is sent under.
     */
    private void initProfileLines() {
        Member m = MyProfileUtil.myProfile();

        ServerParamEditText nicknameEditText = new ServerParamEditText(this);
        nicknameEditText.setOldText(m.Name).setServerParamName("name");
        nicknameEditText.setBackground(null); // 取消填充框
        ProfileLine nicknameLine = new ProfileLine(this, R.string.nick_name, R.string.input_nick_name, nicknameEditText);
        lines.add(nicknameLine);


        ServerParamEditText birthday = new DatePickerEditText(this).setPicker(getString(R.string.input_birthday), m.Birthday).setServerParamName("birthday");
        birthday.setBackground(null); // 取消填充框
        ProfileLine birthdayLine = new ProfileLine(this, R.string.birthday, R.string.input_birthday, birthday);
        lines.add(birthdayLine);


        // Area is picked from ProfileUtil's area list and sent under the name province.
        ServerParamEditText area = new NumberPickerEditText(this).setPicker(getString(R.string.input_area), m.Area, ProfileUtil.getAreaChoiceList()).setServerParamName("province");
        area.setBackground(null); // 取消填充框
        ProfileLine areaLine = new ProfileLine(this, R.string.area, R.string.input_area, area);
        lines.add(areaLine);


        // Height takes a description string, a choice list and metrics, and gets its parameter
        // name from ProfileUtil rather than a fixed string.
        ServerParamEditText height = new NumberPickerEditText(this).setPicker(getString(R.string.input_height), ProfileUtil.getHeightDescription(m), ProfileUtil.getHeightChoiceList(), ProfileUtil.getHeightMetrics()).setServerParamName(ProfileUtil.getHeightServerParamName());
        height.setBackground(null); // 取消填充框
        ProfileLine heightLine = new ProfileLine(this, R.string.height, R.string.input_height, height);
        lines.add(heightLine);


        ServerParamEditText income = new NumberPickerEditText(this).setPicker(getString(R.string.input_income), m.Income, ProfileUtil.getIncomeChoiceList()).setServerParamName("income");
        income.setBackground(null); // 取消填充框
        ProfileLine incomeLine = new ProfileLine(this, R.string.income, R.string.input_income, income);
        lines.add(incomeLine);


        // Each line gets full width and the shared line height, and a gray divider follows every
        // line, the last included, so five lines add ten views.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.c_eidt_profile_line_height));
        for (int i = 0; i < lines.size(); i++) {
            profilesLines.addView(lines.get(i).view, p);
            profilesLines.addView(View.inflate(this, R.layout.d_include_gray_line, null));
        }
    }

}
