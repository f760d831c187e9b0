/*
 * A TextView that shows a title plus the chosen option's key and, when tapped, opens a dialog to
 * pick one entry from a key/value list. currentSelection indexes selectorList and drives both the
 * label text and the highlighted row in the dialog. setSelector must run before the view is tapped
 * or its selection read, because it fills the list, attaches the click listener and sets the first
 * text. Users below targetMinVipLevel get buyVipClass opened instead of the dialog.
 */
package com.talvevik.dating.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talvevik.cecommon.data.CoreEnums;
import com.talvevik.cecommon.utils.KeyValuePair;
import com.talvevik.cecommon.utils.MyProfileUtil;
import com.talvevik.cecommon.utils.StringUtil;
import com.talvevik.dating.R;

import java.util.List;

public class ServerParamTextView extends TextView implements View.OnClickListener {
    private static final String TAG = ServerParamTextView.class.getSimpleName();

    private List<KeyValuePair<String, String>> selectorList;
    private String serverParamName;
    private String title;
    /**
     * The default None lets any user's level pass the check in onClick.
     */
    private CoreEnums.VipLevel targetMinVipLevel = CoreEnums.VipLevel.None;
    private int oldSelection = 0;
    private int currentSelection = 0;
    private Dialog popUp;
    private ListView contentList;
    private ContentListAdapter adapter;
    private Context context;
    /**
     * This field is never changed in the shown code, so "no preference" entries always show the
     * bare title.
     */
    private boolean hideNoPreference = true;
    private Class<?> buyVipClass;

    public ServerParamTextView(Context context) {
        super(context);
        init(context);
    }

    public ServerParamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServerParamTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void setSelector(List<KeyValuePair<String, String>> selector, String title, String defaultText) {
        this.selectorList = selector;
        // Clearing contentList makes the next click rebuild the dialog from the new list.
        contentList = null;
        this.title = title;
        this.setOnClickListener(this);
        // For example, keys ["Any", "Yes", "No"] with defaultText "No" give 2; a negative index
        // falls back to the first entry.
        currentSelection = KeyValuePair.indexOfKey(selector, defaultText);

        if (currentSelection < 0)
            currentSelection = 0;

        oldSelection = currentSelection;

        updateText();
    }

    private void updateText() {
        // For example, with title "Height" and key "170" the text becomes "Height(170)". A key
        // equal to StringUtil.noPreference() shows only "Height".
        if (hideNoPreference && selectorList.get(currentSelection).key.equals(StringUtil.noPreference())) {
            setText(title);
        } else {
            setText(title + "(" + selectorList.get(currentSelection).key + ")");
        }
    }

    public List<KeyValuePair<String, String>> getSelectorList() {
        return selectorList;
    }

    public void setSelectorList(List<KeyValuePair<String, String>> selectorList) {
        this.selectorList = selectorList;
        // currentSelection is left as is, so it must still index the new list.
        contentList = null;
    }

    public String getServerParamName() {
        return serverParamName;
    }

    public void setServerParamName(String serverParamName) {
        this.serverParamName = serverParamName;
    }

    public CoreEnums.VipLevel getTargetMinVipLevel() {
        return targetMinVipLevel;
    }

    public void setTargetMinVipLevel(CoreEnums.VipLevel targetMinVipLevel) {
        this.targetMinVipLevel = targetMinVipLevel;
    }

    public void setBuyVipClass(Class<?> buyVipClass) {
        this.buyVipClass = buyVipClass;
    }

    public KeyValuePair<String, String> getCurrentSelection() {
        // Returns the pair at currentSelection; the list must be set and non-empty.
        return selectorList.get(currentSelection);
    }

    @Override
    public void onClick(View view) {
        // The check compares numeric val() levels, so a higher level passes too.
        if (MyProfileUtil.myVipLevel().val() >= targetMinVipLevel.val()) {
            // The list and dialog are built on the first click and reused until a new selector list
            // is set.
            if (contentList == null) {
                contentList = new ListView(context);
                adapter = new ContentListAdapter(context, android.R.layout.simple_list_item_1, selectorList);
                contentList.setAdapter(adapter);
                contentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position becomes the selection directly, since the adapter
                        // shows selectorList in order.
                        currentSelection = position;
                        updateText();
                        popUp.dismiss();
                    }
                });

                popUp = new Dialog(context);
                popUp.setTitle(title);
                popUp.setContentView(contentList);
            }

            popUp.show();
        } else {
            // Below the required level with no buyVipClass set, the tap does nothing.
            if (buyVipClass != null) {
                context.startActivity(new Intent(context, buyVipClass));
            }
        }
    }

    /**
     * Draws each option's key and marks the row at currentSelection, read from the outer view at
     * draw time.
     */
    private class ContentListAdapter extends ArrayAdapter {
        private View currentSelect;
        List<KeyValuePair<String, String>> objects;

        public ContentListAdapter(Context context, int resource, List<KeyValuePair<String, String>> objects) {
            super(context, resource, objects);
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so both branches below reset the background and text
            // colour.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.ce_list_dialog_line, null);
            }

            TextView v = convertView.findViewById(R.id.ce_list_dialog_line_text);
            v.setText(objects.get(position).key);
            if (position == currentSelection) {
                // The selected row gets the theme colour with white text, and every other row gets
                // the selector background with black text.
                convertView.setBackgroundResource(R.color.ce_theme_color);
                v.setTextColor(0XFFFFFFFF);
            } else {
                convertView.setBackgroundResource(R.drawable.shape_ce_list_dialog_selector_bg);
                v.setTextColor(0XFF000000);
            }

            return convertView;
        }
    }
}
