package com.talvevik.cecommon.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An editor of one profile field: it remembers the value it started with (old text) and the
 * server parameter it is sent under, so only changed fields are saved.
 */
public class ServerParamEditText extends EditText {
    private String oldText = "";
    private String serverParamName;

    public ServerParamEditText(Context context) {
        super(context);
    }

    public ServerParamEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the text and keeps it as the unchanged value; null counts as "".
     */
    public ServerParamEditText setOldText(String text) {
        oldText = text == null ? "" : text;
        setText(oldText);
        return this;
    }

    public String getOldText() {
        return oldText;
    }

    public ServerParamEditText setServerParamName(String serverParamName) {
        this.serverParamName = serverParamName;
        return this;
    }

    public String getServerParamName() {
        return serverParamName;
    }
}
