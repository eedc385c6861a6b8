/*
 * Shows a title-less dialog on a transparent window background, holding a two-column vertical
 * staggered grid list and a confirm label. The view is inflated once and kept in a field, then
 * wired by initView on every onCreateView call, and the confirm label sends its clicks back to
 * this fragment's onClick.
 */
package com.evsatro.transit.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.transit.adapters.FrameButtonAdapter;

import java.util.List;

public class SortingConfirmDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    /**
     * Set in onAttach, so it stays null until the fragment is attached.
     */
    private Activity mActivity;
    private RecyclerView mRecyclerView;

    private TextView tvConfirm;

    private FrameButtonAdapter adapter;
    private List<Object> mDatas;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // requestWindowFeature has to run before the dialog's content is set, which is why it
        // comes before the view is inflated and returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Reusing the cached view avoids a second inflate when onCreateView runs again, but
        // initView still looks up the children and sets the listener and layout manager each time.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_sorting_confirm, container);
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                break;
        }
    }
}
