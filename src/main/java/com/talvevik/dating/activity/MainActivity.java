/*
 * Hosts five bottom tabs over CEMainActivity. initTabConfigs builds one TabConfig per tab from
 * resources numbered 1 to 5 and adds four fragments, hidden up front. The third slot has no
 * fragment and opens MeetActivity instead. setCurrentSelectIndex swaps the visible fragment in one
 * transaction and decides whether the top tip bar may show. onResume and onPause show and hide
 * that bar.
 */
package com.talvevik.dating.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talvevik.cecommon.DatingAppApplication;
import com.talvevik.cecommon.activity.CEMainActivity;
import com.talvevik.dating.R;
import com.talvevik.dating.activity.fragment.HeartMoveFragment;
import com.talvevik.dating.activity.fragment.MessageFragment;
import com.talvevik.dating.activity.fragment.MyProfileFragment;
import com.talvevik.dating.activity.fragment.SearchFragment;
import com.talvevik.dating.customview.DTopTipMessageBar;

public class MainActivity extends CEMainActivity {
    static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Indexed 0 to 4; slot 2 holds a TabConfig whose fragment is null.
     */
    private TabConfig[] tabConfigs = null;
    /**
     * Keeps the top tip bar hidden on the first resume; it is shown only on resumes that follow a
     * pause.
     */
    private boolean firstResume = true;
    /**
     * Starts at 0, the heart-move tab, and is never set to 2.
     */
    private int currentSelectIndex;
    @Override
    protected int getContentView() {
        return  R.layout.d_activity_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected TextView getMessageCountView() {
        return $TextView(R.id.d_bottom_select_bar_layout_message_count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            DTopTipMessageBar.getInstance().show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        firstResume = false;
        DTopTipMessageBar.getInstance().hide();
    }




    @Override
    protected int getBottomTextColor(boolean selectedColor) {
        // Returns a color resource id, not a color value.
        return selectedColor ? R.color.white: R.color.d_bottom_unselect_text_color;
    }

    @Override
    protected void initTabConfigs() {
        tabConfigs = new TabConfig[5];
        // i is the array slot and j = i + 1 the number in resource names, so slot 0 uses
        // d_select_1 and d_bottom_select_1; clicks map back to slot j - 1.
        for(int i = 0; i <=4;i++){
            final int j = i+1;
            if (j!=3) {
                 tabConfigs[i] = new TabConfig($drawable("d_select_" + j), $drawable("d_unselect_" + j));
            } else {
                // Slot 2's tab uses its selected drawable for both states, so it looks the same
                // whether or not it is marked selected.
                tabConfigs[i] = new TabConfig($drawable("d_select_" + j), $drawable("d_select_" + j));
            }

            tabConfigs[i].tabIconImageView = $("d_bottom_select_image_" + j);
            tabConfigs[i].tabTitleTextView = $("d_bottom_select_text_" + j);
            tabConfigs[i].layout = $("d_bottom_select_" + j);
            tabConfigs[i].layout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setCurrentSelectIndex(j - 1);
                        }
                    }
            );
        }

        tabConfigs[0].fragment = new HeartMoveFragment();
        tabConfigs[1].fragment = new SearchFragment();
        // No fragment here, because selecting index 2 opens MeetActivity instead.
        tabConfigs[2].fragment = null;
        tabConfigs[3].fragment = new MessageFragment();
        tabConfigs[4].fragment = new MyProfileFragment();

        // Each fragment is added and then hidden in two separate committed transactions, so all
        // four sit in the container but none shows until a tab is selected.
        for(final MainActivity.TabConfig config: this.tabConfigs){
            if(config.fragment != null) {
                //do not show at first time
                FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.f_activity_main_content_id, config.fragment).commit();
                //do hide logic
                fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(config.fragment).commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // My profile's VIP rows start the purchase from this activity.
        if (requestCode == BuyVipActivity.c_RequestCodeForBuyVip) {
            // Forwarded directly to the fragment in slot 4, the MyProfileFragment.
            tabConfigs[4].fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void selectMessageFragment(){
        // Index 3 is the MessageFragment slot.
        setCurrentSelectIndex(3);
    }

    public SearchFragment getSearchFragment(){
        // The cast holds because slot 1 is always given a SearchFragment.
        return (SearchFragment) tabConfigs[1].fragment;
    }
    @Override
    protected void onDoubleClickImpl(){

    }

    @Override
    protected synchronized void setCurrentSelectIndex(int index) {
        // Index 2 only starts MeetActivity and leaves currentSelectIndex unchanged, so the top tip
        // check below uses the tab that was already selected.
        if(index == 2){
            Intent intent = new Intent(MainActivity.this, MeetActivity.class);
            startActivity(intent);
        } else {
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            // The old tab is unselected before the new one is selected, both in one transaction
            // committed at the end; choosing the current tab again unselects and reselects it.
            this.tabConfigs[currentSelectIndex].unSelect(fragmentTransaction);
            this.tabConfigs[index].select(fragmentTransaction);
            currentSelectIndex = index;
            fragmentTransaction.commit();
        }
        // The top tip shows only for tabs 0 and 1, which stay selected behind MeetActivity.
        if (currentSelectIndex == 0 || currentSelectIndex == 1 ) {
            DatingAppApplication.getInstance().setShowTopTip(true);
        } else {
            DatingAppApplication.getInstance().setShowTopTip(false);
        }

        // Runs on every call, including index 2, after the show flag has been updated.
        DTopTipMessageBar.getInstance().onBottomBarSelect();
    }
}
