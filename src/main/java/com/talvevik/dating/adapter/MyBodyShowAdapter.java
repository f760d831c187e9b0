/*
 * Uses the shared body-show adapter as it is, passing only the context through.
 */
package com.talvevik.dating.adapter;

import android.content.Context;

import com.talvevik.cecommon.adapter.CEMyBodyShowAdapter;

public class MyBodyShowAdapter extends CEMyBodyShowAdapter
{

    public MyBodyShowAdapter(Context context)
    {
        super(context);
    }
}
