/*
 * Builds one editable profile row: an inflated layout holding a title label, with a
 * ServerParamEditText styled and added into its right-hand container. getEditors collects the
 * editors of many rows in list order.
 */
package com.talvevik.dating.customview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvevik.cecommon.customview.ServerParamEditText;
import com.talvevik.dating.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileLine {
    /**
     * Each row has its own MATCH_PARENT params, so the editor fills the right-hand RelativeLayout.
     */
    private final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    public int leftTitleText;
    public int editorHintText;

    public View view;
    public ServerParamEditText editor;

    public ProfileLine(Context context, int leftTitleText, int editorHintText, ServerParamEditText editor) {
        this.leftTitleText = leftTitleText;
        this.editorHintText = editorHintText;
        this.editor = editor;

        // The styling is applied to the editor passed in, so any earlier size, colour or gravity
        // on it is replaced.
        editor.setTextSize(14);
        editor.setTextColor(0xFF323232);
        editor.setGravity(Gravity.CENTER_VERTICAL + Gravity.RIGHT);

        view = View.inflate(context, R.layout.d_activity_edit_profile_line, null);
        ((TextView) view.findViewById(R.id.c_edit_profile_left_text_title)).setText(leftTitleText);
        editor.setHint(editorHintText);
        ((RelativeLayout) view.findViewById(R.id.c_activity_profile_line_right)).addView(editor, p);
    }

    /**
     * The result has the same order and size as lines; an empty list gives an empty list.
     */
    public static List<ServerParamEditText> getEditors(List<ProfileLine> lines) {
        List<ServerParamEditText> editors = new ArrayList<ServerParamEditText>(lines.size());
        for (ProfileLine l : lines) {
            editors.add(l.editor);
        }
        return editors;
    }
}
