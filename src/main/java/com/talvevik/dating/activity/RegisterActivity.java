/*
 * Registration screen where the user picks a gender, an age from a wheel of 18 to 60, and must
 * tick the terms checkbox. registerViewClick checks the checkbox, turns the wheel position into an
 * age and passes gender and age to registerServer in the base class. When the base class calls
 * goMainActivity, this screen opens MainActivity and finishes.
 */
package com.talvevik.dating.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.talvevik.cecommon.CEConfig;
import com.talvevik.cecommon.activity.CERegisterActivity;
import com.talvevik.cecommon.activity.TermActivity;
import com.talvevik.cecommon.customview.HorizontalWheelView;
import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.data.UserV2_Register;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends CERegisterActivity {
    static final String TAG = RegisterActivity.class.getSimpleName();
    private CheckBox cbAcceptProtocol;
    private CoreEnums.Gender gender;
    private ImageView maleIconView;
    private ImageView femaleIconView;
    private int age;
    /**
     * Age of the first wheel item; wheel position p stands for age p + 18.
     */
    private final int c_ageStart = 18;
    private HorizontalWheelView ageWheelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_register);
        cbAcceptProtocol = this.findViewById(R.id.d_activity_register_accept_protocol);
        this.$(R.id.d_activity_register_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, TermActivity.class);
                startActivity(intent);
            }
        });

        maleIconView = this.$(R.id.d_activity_register_male);
        femaleIconView = this.$(R.id.d_activity_register_female);
        // Male is the default, and the icons are set to match before any tap.
        gender = CoreEnums.Gender.Male;
        setGenderIconRes(CoreEnums.Gender.Male);

        initAgeWheelView();


        CEConfig.reloadFromConfigResource();
    }

    private void initAgeWheelView() {
        ageWheelView = findViewById(R.id.b_activity_register_wheelview);

        final List<String> mValues = new ArrayList<String>();
        // Adds the 43 labels "18" through "60"; the upper bound is inclusive.
        for (int i = c_ageStart; i <=60; i++) {
            mValues.add(String.valueOf(i));
        }
        ageWheelView.setItems(mValues);
        // Position 2 preselects age 20.
        ageWheelView.selectIndex(2);
    }
    public void loginClick(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void onGenderClick(View v) {
        // Any view other than the male icon selects Female.
        if (v.getId() == R.id.d_activity_register_male) {
            gender = CoreEnums.Gender.Male;
        } else {
            gender = CoreEnums.Gender.Female;
        }
        setGenderIconRes(gender);
    }

    private void setGenderIconRes(CoreEnums.Gender gender) {
        if (gender == CoreEnums.Gender.Male) {
            maleIconView.setImageResource(R.drawable.d_register_male_select);
            femaleIconView.setImageResource(R.drawable.d_register_female_unselect);
        } else {
            maleIconView.setImageResource(R.drawable.d_register_male_unselect);
            femaleIconView.setImageResource(R.drawable.d_register_female_select);
        }
    }

    public void registerViewClick(View v) {
        // Without the checkbox ticked, the method shows a toast and returns before any server
        // call.
        if (!cbAcceptProtocol.isChecked()) {
          showToast(getResources().getString(R.string.please_read_and_accept_protocol));
            return;
        }

        // Worked example: wheel position 5 gives age 23.
        age = ageWheelView.getSelectedPosition() + c_ageStart;
        Log.d(TAG, String.format("registerViewClick gender: %s, age: %s ", gender, age));
        registerServer(gender, age);
    }

    @Override
    protected void goMainActivity(UserV2_Register returnUser) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with NEW_TASK, followed by finish, leaves MainActivity without the
        // registration screens behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
