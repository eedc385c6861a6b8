/*
 * Message popup showing a title and a body passed as the arguments title and content.
 * initVariables reads both and hides the title view when the title is null or empty. fetchData
 * then sets the texts, using that visibility to decide whether to write the title.
 */
package com.evsatro.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;

public class MessageDialog extends BaseDialogFragment {
    private TextView tvTitle;
    private TextView tvContent;
    private String title = "";
    private String content = "";

    public static MessageDialog newInstance(Bundle bundle) {
        MessageDialog fragment = new MessageDialog();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViews(final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.dialog_message, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
    }

    @Override
    protected void initVariables() {
        title = getArguments().getString("title");
        content = getArguments().getString("content");
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void fetchData() {
        // Relies on the visibility set in initVariables, so it must run after it; a hidden title
        // is left without text.
        if (tvTitle.getVisibility() == View.VISIBLE)
            tvTitle.setText(title);
        tvContent.setText(content);
    }
}
