/*
 * Base dialog fragment that builds its content once and reuses it. On the first onCreateView it
 * runs initViews, which must assign view, then initVariables and fetchData. Later calls detach the
 * cached view from its old parent so it can be attached again, so the hooks run once per instance.
 */
package com.evsatro.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {

    protected Activity mActivity;

    protected View view;

    /**
     * Stores the host activity for subclasses.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (view == null) {
            initViews(inflater, container, savedInstanceState);
            initVariables();
            fetchData();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void fetchData();
}
