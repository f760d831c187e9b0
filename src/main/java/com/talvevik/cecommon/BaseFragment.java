package com.talvevik.cecommon;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the tab and page fragments: `$` looks in this fragment's own view, so two fragments of
 * one activity may use the same ids.
 */
public class BaseFragment extends Fragment {
    public BaseFragment() {
        super();
    }

    protected <T extends View> T $(int id) {
        return getView().findViewById(id);
    }

    protected int $id(String name) {
        return getResources().getIdentifier(name, "id", getActivity().getPackageName());
    }
}
