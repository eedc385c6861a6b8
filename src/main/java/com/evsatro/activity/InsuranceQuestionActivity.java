/*
 * Builds a screen of seven collapsible question-and-answer rows whose answers open and close with
 * an animation when their header row is tapped. Once after layout, onResume records each answer
 * TextView's natural height into tvHs and then sets every answer's height to zero. onClick maps
 * each header row to an index from 0 to 6, and openOrHide uses that index to pick the matching
 * answer, arrow and stored height. It then animates the answer's height toward zero or toward the
 * stored height while rotating the arrow. The order of tvHs, the TextView array and the ImageView
 * array must stay aligned, because one index is used for all three.
 */
package com.evsatro.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;

public class InsuranceQuestionActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageView iv1;
    private LinearLayout ll1;
    private TextView tv1;
    private ImageView iv2;
    private LinearLayout ll2;
    private TextView tv2;
    private ImageView iv3;
    private LinearLayout ll3;
    private TextView tv3;
    private ImageView iv4;
    private LinearLayout ll4;
    private TextView tv4;
    private ImageView iv5;
    private LinearLayout ll5;
    private TextView tv5;
    private ImageView iv6;
    private LinearLayout ll6;
    private TextView tv6;
    private ImageView iv7;
    private LinearLayout ll7;
    private TextView tv7;
    private LinearLayout llContent;

    /**
     * Natural heights of the seven answers, indexed 0 to 6 in the same order as tv1 to tv7; all
     * zero until the delayed measurement in onResume runs, and openOrHide uses these values as the
     * targets when expanding.
     */
    private int[] tvHs = new int[7];

    @Override
    protected void initView() {
        // The layout must be set before any findViewById call, otherwise every lookup below
        // returns null.
        setContentView(R.layout.activity_insurance_question);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        iv1 = (ImageView) findViewById(R.id.iv_1);
        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        // Only the header rows and the back button get click listeners; the answers and arrows
        // change only through openOrHide.
        ll1.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);
        ll2.setOnClickListener(this);
        tv2 = (TextView) findViewById(R.id.tv_2);
        iv3 = (ImageView) findViewById(R.id.iv_3);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);
        ll3.setOnClickListener(this);
        tv3 = (TextView) findViewById(R.id.tv_3);
        iv4 = (ImageView) findViewById(R.id.iv_4);
        ll4 = (LinearLayout) findViewById(R.id.ll_4);
        ll4.setOnClickListener(this);
        tv4 = (TextView) findViewById(R.id.tv_4);
        iv5 = (ImageView) findViewById(R.id.iv_5);
        ll5 = (LinearLayout) findViewById(R.id.ll_5);
        ll5.setOnClickListener(this);
        tv5 = (TextView) findViewById(R.id.tv_5);
        iv6 = (ImageView) findViewById(R.id.iv_6);
        ll6 = (LinearLayout) findViewById(R.id.ll_6);
        ll6.setOnClickListener(this);
        tv6 = (TextView) findViewById(R.id.tv_6);
        iv7 = (ImageView) findViewById(R.id.iv_7);
        ll7 = (LinearLayout) findViewById(R.id.ll_7);
        ll7.setOnClickListener(this);
        tv7 = (TextView) findViewById(R.id.tv_7);
        llContent = (LinearLayout) findViewById(R.id.ll_content);

        tvTitle.setText("常见问题");
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero first entry means the heights have not been measured yet, so coming back to this
        // screen later skips the block and keeps each row open or closed as the user left it.
        if (tvHs[0] == 0) {
            // measure the full answer heights once laid out, then collapse them
            new Handler().postDelayed(() -> {
                tvHs[0] = tv1.getHeight();
                tvHs[1] = tv2.getHeight();
                tvHs[2] = tv3.getHeight();
                tvHs[3] = tv4.getHeight();
                tvHs[4] = tv5.getHeight();
                tvHs[5] = tv6.getHeight();
                tvHs[6] = tv7.getHeight();
                for (TextView textView : new TextView[]{tv1,tv2,tv3,tv4,tv5,tv6,tv7}) {
                    ((LinearLayout.LayoutParams) textView.getLayoutParams()).height = 0;
                    textView.requestLayout();
                }
                // The content becomes visible only after every answer has been set to zero height,
                // so it first appears with all answers closed.
                llContent.setVisibility(View.VISIBLE);
            },100);
        }
    }

    /**
     * Toggles answer i, from 0 to 6; the answer counts as open when its current height is more
     * than half its measured height, for example with a measured height of 120, a current height
     * of 80 collapses to 0 while 40 expands back to 120.
     */
    private void openOrHide(int i) {
        TextView[] tvs = new TextView[]{tv1,tv2,tv3,tv4,tv5,tv6,tv7};
        ImageView[] ivs = new ImageView[]{iv1,iv2,iv3,iv4,iv5,iv6,iv7};
        int h = tvHs[i];
        TextView tv = tvs[i];
        ImageView iv = ivs[i];

        if (tv.getHeight() > h/2) {
            // Each frame writes the animated value into the layout params and requests layout,
            // because a changed height only takes effect on the next layout pass.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(tv.getHeight(), 0);
            valueAnimator.addUpdateListener(animation -> {
                int animatedValue = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.height = animatedValue;
                tv.requestLayout();
            });
            valueAnimator.setDuration(400);
            // The arrow turns from its current angle to -180 when collapsing and back to 0 when
            // expanding, over the same 400 ms as the height change.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv, "Rotation", iv.getRotation(), -180);
            objectAnimator.setDuration(400);
            valueAnimator.start();
            objectAnimator.start();
        } else {
            // Before measurement h is 0, so a tap either takes the collapse branch or expands to
            // 0; no row can open until tvHs is filled.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(tv.getHeight(), h);
            valueAnimator.addUpdateListener(animation -> {
                int animatedValue = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.height = animatedValue;
                tv.requestLayout();
            });
            valueAnimator.setDuration(400);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(iv, "Rotation", iv.getRotation(), 0);
            objectAnimator.setDuration(400);
            valueAnimator.start();
            objectAnimator.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Each header id maps to the zero-based index that openOrHide uses for tvHs and for both
        // view arrays.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.ll_1:
                openOrHide(0);
                break;
            case R.id.ll_2:
                openOrHide(1);
                break;
            case R.id.ll_3:
                openOrHide(2);
                break;
            case R.id.ll_4:
                openOrHide(3);
                break;
            case R.id.ll_5:
                openOrHide(4);
                break;
            case R.id.ll_6:
                openOrHide(5);
                break;
            case R.id.ll_7:
                openOrHide(6);
                break;
        }
    }
}
