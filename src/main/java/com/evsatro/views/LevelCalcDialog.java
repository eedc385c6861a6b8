/*
 * Dialog that lists pricing rules for a merchant section and a run section, built at runtime as
 * TextViews inside llContent. initVariables reads the two serializable arguments. fetchData turns
 * each one present into a section: a 16sp bold heading, then, for every CalcDetail, a bold name, a
 * plain description and an empty spacer line. A spacer always sits between the two sections, even
 * when one is absent. The cancel button dismisses the dialog.
 */
package com.evsatro.views;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.model.CalcDetail;
import com.evsatro.model.MerchantCalcDesc;
import com.evsatro.model.RunCalcDesc;
import com.evsatro.util.CommonUtils;

public class LevelCalcDialog extends BaseDialogFragment {
    private LinearLayout llContent;
    private Button btnCancel;
    private MerchantCalcDesc merchantCalcDesc;
    private RunCalcDesc runCalcDesc;

    /**
     * Callers put a MerchantCalcDesc under merchantCalcDesc and/or a RunCalcDesc under runCalcDesc
     * in the bundle; either key may be left out.
     */
    public static LevelCalcDialog newsInstance(Bundle bundle) {
        LevelCalcDialog levelCalcDialog = new LevelCalcDialog();
        levelCalcDialog.setArguments(bundle);
        return levelCalcDialog;
    }

    @Override
    protected void initViews(final LayoutInflater inflater,
                             @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_level_calc, container, false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        // 15dp of side padding on the decor view, together with full width, leaves a 15dp margin
        // on each side of the card, while its height follows the content.
        window.getDecorView().setPadding(CommonUtils.dp2px(15), 0, CommonUtils.dp2px(15), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener((View v) -> {dismiss();});
    }

    @Override
    protected void initVariables() {
        // A missing key yields null, which makes fetchData skip that section.
        merchantCalcDesc = (MerchantCalcDesc) getArguments().getSerializable("merchantCalcDesc");
        runCalcDesc = (RunCalcDesc) getArguments().getSerializable("runCalcDesc");
    }

    @Override
    protected void fetchData() {
        // Each call appends to llContent without clearing it first.
        if (merchantCalcDesc != null) {
            TextView tv = new TextView(mActivity);
            tv.setText("商户发单计价");
            tv.setTextColor(mActivity.getResources().getColor(R.color.text_black));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextSize(16);
            llContent.addView(tv);
            // Each detail adds three views, so a section with 2 details adds 1 heading plus 6
            // views, 7 in total.
            for (CalcDetail calcDetail : merchantCalcDesc.getCalc_detail()) {
                tv = new TextView(mActivity);
                tv.setText(calcDetail.getCalc_name());
                tv.setTextColor(mActivity.getResources().getColor(R.color.text_black));
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(14);
                llContent.addView(tv);
                tv = new TextView(mActivity);
                tv.setText(calcDetail.getCalc_desc());
                tv.setTextColor(mActivity.getResources().getColor(R.color.text_black));
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextSize(14);
                llContent.addView(tv);
                // An empty 14sp TextView acts as a blank line of that height between entries.
                tv = new TextView(mActivity);
                tv.setTextSize(14);
                llContent.addView(tv);
            }
        }
        // This spacer is added in every case, so with only the run section the list opens with a
        // blank line.
        TextView tv = new TextView(mActivity);
        tv.setTextSize(14);
        llContent.addView(tv);
        if (runCalcDesc != null) {
            tv = new TextView(mActivity);
            tv.setText("跑腿发单计价");
            tv.setTextColor(mActivity.getResources().getColor(R.color.text_black));
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextSize(16);
            llContent.addView(tv);
            // Same layout as the merchant loop above; any styling change has to be made in both
            // loops.
            for (CalcDetail calcDetail : runCalcDesc.getCalc_detail()) {
                tv = new TextView(mActivity);
                tv.setText(calcDetail.getCalc_name());
                tv.setTextColor(mActivity.getResources().getColor(R.color.text_black));
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(14);
                llContent.addView(tv);
                tv = new TextView(mActivity);
                tv.setText(calcDetail.getCalc_desc());
                tv.setTextColor(mActivity.getResources().getColor(R.color.text_black));
                tv.setTypeface(Typeface.DEFAULT);
                tv.setTextSize(14);
                llContent.addView(tv);
                tv = new TextView(mActivity);
                tv.setTextSize(14);
                llContent.addView(tv);
            }
        }
    }
}
