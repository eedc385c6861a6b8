/*
 * Shows the signed-in user's level center. The header holds the avatar, the level icon and the
 * level name, and three bars for order count, on-time rate and user score animate this cycle's
 * values against either the keep-level or the level-up targets. After initView binds the views,
 * fetchData fills the header from RunFastApplication.mUser and calls getCheckData. That request
 * stores the now, grading and level_up CheckData objects and animates against the grading targets.
 * The two tab views flip isUp and rerun doAnim with the chosen targets. doAnim reads checkDataNow
 * and isUp, so it may only run after a successful response.
 */
package com.evsatro.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.ShadowDrawable;
import com.zhy.http.okhttp.OkHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Call;

/**
 * The activity handles clicks for the tips button, the leaderboard, record and current-level rows,
 * and both target tabs through the single onClick switch; the back button has its own lambda.
 */
public class LevelCenterActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private ImageButton btnTips;
    private CircleImageView ivAvatar;
    private ImageView ivLevel;
    private LinearLayout llCurrentLevel;
    private LinearLayout llLeaderboard;
    private LinearLayout llRecord;
    private TextView tvTitle;
    private TextView tvLevelName;
    private TextView tvExtraTime;
    private TextView tvLevelGrading;
    private TextView tvLevelUp;
    private ProgressBar progressOrderCount;
    private TextView tvOrderCount;
    private TextView tvOrderCountTarget;
    private View viewProgressOrderCountPoint;
    private LinearLayout llPinOrderCount;
    private ImageView ivPassOrderCount;
    private ProgressBar progressOnTime;
    private TextView tvOnTime;
    private TextView tvOnTimeTarget;
    private View viewProgressOnTimePoint;
    private LinearLayout llPinOnTime;
    private ImageView ivPassOnTime;
    private ProgressBar progressScore;
    private TextView tvScore;
    private TextView tvScoreTarget;
    private LinearLayout llPinScore;
    private View viewProgressScorePoint;
    private ImageView ivPassScore;
    private LinearLayout llProgress;
    private TextView tvHighestLevel;
    private View viewBottom;
    //等级图标，按等级从低到高排列
    private int[] levelIcons = new int[]{R.drawable.level1, R.drawable.level2, R.drawable.level3,R.drawable.level4,R.drawable.level5};

    /**
     * Each animator is kept in a field so the next doAnim call can cancel it before a new run
     * starts on the same bar and text.
     */
    private ValueAnimator animatorCount;
    private ValueAnimator animatorOnTime;
    private ValueAnimator animatorScore;

    private boolean isUp = false; //当前是否为升级标准
    private CheckData checkDataNow; //当前状态
    private CheckData checkDataGrading; //保级标准
    private CheckData checkDataUp; //升级标准

    @Override
    protected void initView() {
        // The layout has to be set before ImmersionBar and every findViewById below, because both
        // look up views in it.
        setContentView(R.layout.activity_level_center);
        // The bars are made transparent, the status-bar spacer view top_view is padded, and the
        // navigation bar is white with dark icons.
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .transparentBar()
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.white)
                .init();
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        ivLevel = (ImageView) findViewById(R.id.iv_level);
        tvLevelName = (TextView) findViewById(R.id.tv_level_name);
        tvExtraTime = (TextView) findViewById(R.id.tv_extra_time);
        llCurrentLevel = (LinearLayout) findViewById(R.id.ll_current_level);
        // The current-level row, leaderboard, record, tips and both tab views all send clicks to
        // onClick, which tells them apart by view id.
        llCurrentLevel.setOnClickListener(this);

        progressOrderCount = (ProgressBar) findViewById(R.id.progress_order_num);
        tvOrderCount = (TextView) findViewById(R.id.tv_order_count);
        tvOrderCountTarget = (TextView) findViewById(R.id.tv_order_count_target);
        llPinOrderCount = (LinearLayout) findViewById(R.id.ll_pin_order_count);
        viewProgressOrderCountPoint = findViewById(R.id.view_progress_order_count_point);
        ivPassOrderCount = (ImageView) findViewById(R.id.iv_pass_order_count);

        progressOnTime = (ProgressBar) findViewById(R.id.progress_on_time);
        tvOnTime = (TextView) findViewById(R.id.tv_on_time);
        tvOnTimeTarget = (TextView) findViewById(R.id.tv_on_time_target);
        llPinOnTime = (LinearLayout) findViewById(R.id.ll_pin_on_time);
        viewProgressOnTimePoint = findViewById(R.id.view_progress_on_time_point);
        ivPassOnTime = (ImageView) findViewById(R.id.iv_pass_on_time);

        progressScore = (ProgressBar) findViewById(R.id.progress_score);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvScoreTarget = (TextView) findViewById(R.id.tv_score_target);
        llPinScore = (LinearLayout) findViewById(R.id.ll_pin_score);
        viewProgressScorePoint = findViewById(R.id.view_progress_score_point);
        ivPassScore = (ImageView) findViewById(R.id.iv_pass_score);

        llLeaderboard = (LinearLayout) findViewById(R.id.ll_leaderboard);
        llLeaderboard.setOnClickListener(this);
        llRecord = (LinearLayout) findViewById(R.id.ll_record);
        llRecord.setOnClickListener(this);
        btnTips = (ImageButton) findViewById(R.id.btn_tips);
        btnTips.setOnClickListener(this);
        tvLevelGrading = (TextView) findViewById(R.id.tv_level_grading);
        tvLevelGrading.setOnClickListener(this);
        tvLevelUp = (TextView) findViewById(R.id.tv_level_up);
        tvLevelUp.setOnClickListener(this);
        llProgress = (LinearLayout) findViewById(R.id.ll_progress);
        tvHighestLevel = (TextView) findViewById(R.id.tv_highest_level);
        viewBottom = findViewById(R.id.view_bottom);
        //给进度小圆点添加阴影
        ShadowDrawable.setShadowDrawable(viewProgressOrderCountPoint, 2, Color.parseColor("#FFFFFF"),
                0, Color.parseColor("#F20F8FFF"), CommonUtils.dp2px(3), 0, 0);
        ShadowDrawable.setShadowDrawable(viewProgressOnTimePoint, 2, Color.parseColor("#FFFFFF"),
                0, Color.parseColor("#F217CE28"), CommonUtils.dp2px(3), 0, 0);
        ShadowDrawable.setShadowDrawable(viewProgressScorePoint, 2, Color.parseColor("#FFFFFF"),
                0, Color.parseColor("#F2FF510D"), CommonUtils.dp2px(3), 0, 0);
        // The bottom spacer takes up room only when the device shows a navigation bar, so the
        // content is not hidden behind it.
        if (ImmersionBar.hasNavigationBar(this)) {
            viewBottom.setVisibility(View.VISIBLE);
        } else {
            viewBottom.setVisibility(View.GONE);
        }
    }

    @Override
    protected void fetchData() {
        try {
            // The avatar URL is a fixed host prefix plus the user's photo path; the default avatar
            // shows until the image loads.
            Glide.with(this)
                    .load("http://img.example" + RunFastApplication.mUser.getPhoto())
                    .placeholder(R.drawable.avatar_default)
                    .dontAnimate()
                    .into(ivAvatar);
        } catch (Exception e) {
        }
        //加载等级图标，按等级从低到高排列
        ivLevel.setImageResource(levelIcons[RunFastApplication.mUser.getOpen_level_func().getLevel_info().getLevel() - 1]);
        // The icon index is level minus one, so levels 1 to 5 map onto the five entries of
        // levelIcons; for example, level 3 shows level3.
        tvLevelName.setText(RunFastApplication.mUser.getOpen_level_func().getLevel_info().getLevel_name());
        // The header fills from local user data at once, and the assessment bars wait for the
        // network response.
        getCheckData();
    }

    //接口：获取考核数据
    private void getCheckData() {
        showProgressDialog();
        // The request is tagged with the activity class, so OkHttpUtils calls can refer to it by
        // that tag.
        OkHttpUtils.get().url("https://api.example/courier/CourierLevel/getCycleCheckData").headers(CommonUtils.getHeader())
                .tag(LevelCenterActivity.class).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The progress dialog shown before the request is dismissed on both the error and
                // the response path, so it never stays on screen.
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject object, int id) {
                dismissProgressDialog();
                if (object == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // Any code other than 200 only shows the server's message, and the three CheckData
                // fields keep their earlier values, which may be null.
                if (object.getIntValue("code") != 200) {
                    CommonUtils.toast(object.getString("message"));
                } else {
                    JSONObject jsonObject = object.getJSONObject("data");
                    // The "now", "grading" and "level_up" JSON strings are each parsed into a
                    // CheckData, and fastjson fills the fields through the setters.
                    checkDataNow = JSON.parseObject(jsonObject.getString("now"), CheckData.class);
                    checkDataGrading = JSON.parseObject(jsonObject.getString("grading"), CheckData.class);
                    checkDataUp = JSON.parseObject(jsonObject.getString("level_up"), CheckData.class);
                    tvExtraTime.setText(jsonObject.getString("extra_time"));
                    // A fresh response always opens on the keep-level targets, so isUp is cleared
                    // before the grading animation runs.
                    isUp = false;
                    doAnim(checkDataGrading);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Tips shows a fixed dialog of rules, and the three rows each start their own activity.
        // Only the two tab cases change state on this screen.
        switch (view.getId()) {
            case R.id.btn_tips:
                new AlertDialog.Builder(this).setTitle("保级升级标准说明").setMessage("1.完成单量、送达准时率、用户评分都需达到目标，结算时才能保级或升级。\n" +
                        "2.开始计算的时间为考核周期开始的第一天。\n" + "3.若订单接单时间和送达时间跨越考核周期，不计入结算。")
                        .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss()).show();
                break;
            case R.id.ll_leaderboard: //排行榜
                startActivity(new Intent(LevelCenterActivity.this, LevelLeaderboardActivity.class));
                break;
            case R.id.ll_current_level: //跳转当前等级
                startActivity(new Intent(LevelCenterActivity.this, LevelDescriptionActivity.class));
                break;
            case R.id.ll_record: //升降级记录
                startActivity(new Intent(LevelCenterActivity.this, LevelRecordActivity.class));
                break;
            case R.id.tv_level_grading: //保级标准
                // Only a switch back from the level-up tab does anything, so tapping the tab that
                // is already active does not restart the animation.
                if (isUp) {
                    tvLevelGrading.setBackgroundResource(R.drawable.bg_corner_left_30dp_blue);
                    tvLevelGrading.setTextColor(getResources().getColor(R.color.white));
                    tvLevelUp.setBackgroundResource(R.drawable.bg_corner_right_30dp_stroke_blue);
                    tvLevelUp.setTextColor(getResources().getColor(R.color.text_grey));
                    llProgress.setVisibility(View.VISIBLE);
                    tvHighestLevel.setVisibility(View.GONE);
                    isUp = false;
                    // llProgress is made visible again because the level-up tab may have hidden it
                    // behind the highest-level text.
                    doAnim(checkDataGrading);
                }
                break;
            case R.id.tv_level_up: //升级标准
                // checkDataUp is null until a response succeeds, so the tab ignores taps before
                // the data arrives.
                if (!isUp && checkDataUp != null) {
                    tvLevelGrading.setBackgroundResource(R.drawable.bg_corner_left_30dp_stroke_blue);
                    tvLevelGrading.setTextColor(getResources().getColor(R.color.text_grey));
                    tvLevelUp.setBackgroundResource(R.drawable.bg_corner_right_30dp_blue);
                    tvLevelUp.setTextColor(getResources().getColor(R.color.white));
                    isUp = true;
                    //升级目标全为0时，显示已达最高等级
                    if (checkDataUp.getComment_score() == 0 && checkDataUp.getOntime_scale() == 0 && checkDataUp.getOrder_count() == 0) {
                        // INVISIBLE keeps the bars' layout space, so the highest-level text takes
                        // their place without the screen changing height.
                        llProgress.setVisibility(View.INVISIBLE);
                        tvHighestLevel.setVisibility(View.VISIBLE);
                    } else {
                        llProgress.setVisibility(View.VISIBLE);
                        tvHighestLevel.setVisibility(View.GONE);
                        doAnim(checkDataUp);
                    }
                }
                break;

        }

    }

    /**
     * Runs the same reset, count-up, icon and pin-slide sequence for each of the three metrics in
     * turn. data supplies the targets, checkDataNow the current values, and isUp picks the "up" or
     * "pass" icon set.
     */
    private void doAnim(CheckData data) {
        // The previous run is cancelled first. ValueAnimator.cancel also calls onAnimationEnd, so
        // the old listener sets its icon before the reset below overwrites it.
        if (animatorCount != null) {
            animatorCount.cancel();
        }
        if (animatorOnTime != null) {
            animatorOnTime.cancel();
        }
        if (animatorScore != null) {
            animatorScore.cancel();
        }
        //先重置完成单量动画
        tvOrderCountTarget.setText("/0");
        // The bar, count, icon and pin are put back to zero, so every run animates from the left
        // edge even if the last one was still moving.
        progressOrderCount.setProgress(0);
        tvOrderCount.setText("0");
        ivPassOrderCount.setImageResource(isUp ? R.drawable.not_up : R.drawable.not_pass);
        llPinOrderCount.setTranslationX(0);
        viewProgressOrderCountPoint.setTranslationX(0);
        float orderCount = checkDataNow.getOrder_count();
        float orderCountTarget = data.getOrder_count();
        tvOrderCountTarget.setText("/" + (int) orderCountTarget);
        // The order bar's pixel width is read once and used to place all three pins. It is 0 until
        // the bar has been laid out, and then the pins stay at the left.
        int width = progressOrderCount.getWidth();
        // If the target is met, the bar fills by animated fraction and reaches 100 whatever the
        // value. For example, 120 orders against 100 ends at full while the text counts to 120.
        if (orderCount >= orderCountTarget) { //达到目标值，进度按动画比例走满
            animatorCount = ValueAnimator.ofFloat(0, orderCount);
            animatorCount.setDuration(1000);
            animatorCount.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                float fraction = valueAnimator.getAnimatedFraction();
                float progress = fraction * 100;
                progressOrderCount.setProgress((int) progress);
                // The count text truncates each frame to a whole number of orders.
                tvOrderCount.setText(String.valueOf((int) value));
            });
        } else {
            // Below the target, progress is value over target. For example, 30 orders against a
            // target of 120 ends the bar at 25.
            animatorCount = ValueAnimator.ofFloat(0, orderCount);
            animatorCount.setDuration(1000);
            animatorCount.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                // A zero target always takes the reached branch when the current value is not
                // negative, so this division only runs with a positive target.
                float progress = value / orderCountTarget * 100;
                progressOrderCount.setProgress((int) progress);
                tvOrderCount.setText(String.valueOf((int) value));
            });
        }
        animatorCount.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // isUp is read when the animation ends, so it reflects the tab active at that
                // moment.
                if (orderCount >= orderCountTarget) { //达到目标值，使用通过和升级的图片
                    ivPassOrderCount.setImageResource(isUp ? R.drawable.up_order_count : R.drawable.pass_order_count);
                } else {
                    ivPassOrderCount.setImageResource(isUp ? R.drawable.not_up : R.drawable.not_pass);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The pin travel is a share of the bar width. For example, 30 of 120 on a 600-pixel bar
        // gives 150, and the full width if the target is met.
        int orderCountLength;
        if (orderCount >= orderCountTarget) {
            orderCountLength = width;
        } else {
            orderCountLength = (int) (orderCount / orderCountTarget * width);
        }
        float orderCountDPFrom = orderCountLength;
        //位移距离大于5时减去5
        if (orderCountLength > 5) {
            orderCountDPFrom = orderCountLength - 5;
        }
        ObjectAnimator animatorPinOrderCount = ObjectAnimator.ofFloat(llPinOrderCount, "TranslationX", 0, orderCountDPFrom);
        animatorPinOrderCount.setDuration(1000);
        ObjectAnimator animatorPointOrderCount = ObjectAnimator.ofFloat(viewProgressOrderCountPoint, "TranslationX", 0, orderCountDPFrom);
        animatorPointOrderCount.setDuration(1000);
        // The dot, pin and count animations all last 1000 ms and start together, so the pin moves
        // in step with the bar.
        animatorPointOrderCount.start();
        animatorPinOrderCount.start();
        animatorCount.start();

        //先重置准时率动画
        tvOnTimeTarget.setText("/0%");
        progressOnTime.setProgress(0);
        tvOnTime.setText("0%");
        ivPassOnTime.setImageResource(isUp ? R.drawable.not_up : R.drawable.not_pass);
        llPinOnTime.setTranslationX(0);
        viewProgressOnTimePoint.setTranslationX(0);
        float onTimeScale = checkDataNow.getOntime_scale();
        float onTimeScaleTarget = data.getOntime_scale();
        // The float target prints with its decimal, so a target of 95 shows as "/95.0%".
        tvOnTimeTarget.setText("/" + onTimeScaleTarget + "%");
        if (onTimeScale >= onTimeScaleTarget) { //达到目标值，进度按动画比例走满
            animatorOnTime = ValueAnimator.ofFloat(0, onTimeScale);
            animatorOnTime.setDuration(1000);
            animatorOnTime.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                float fraction = valueAnimator.getAnimatedFraction();
                float progress = fraction * 100;
                progressOnTime.setProgress((int) progress);
                // The rate text truncates to two decimals each frame. For example, 87.456 becomes
                // 8745 and then 87.45.
                tvOnTime.setText((int) (value * 100) / 100f + "%");
            });
        } else {
            animatorOnTime = ValueAnimator.ofFloat(0, onTimeScale);
            animatorOnTime.setDuration(1000);
            animatorOnTime.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                float progress = value / onTimeScaleTarget * 100;
                progressOnTime.setProgress((int) progress);
                tvOnTime.setText((int) (value * 100) / 100f + "%");
            });
        }
        animatorOnTime.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The end frame writes the exact current rate, replacing the truncated figure from
                // the last update.
                tvOnTime.setText(onTimeScale + "%");
                if (onTimeScale >= onTimeScaleTarget) { //达到目标值，使用通过和升级的图片
                    ivPassOnTime.setImageResource(isUp ? R.drawable.up_on_time : R.drawable.pass_on_time);
                } else {
                    ivPassOnTime.setImageResource(isUp ? R.drawable.not_up : R.drawable.not_pass);
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        int onTimeLength;
        if (onTimeScale >= onTimeScaleTarget) {
            onTimeLength = width;
        } else {
            // The on-time pin uses the same pixel width as the order bar, scaled by rate over
            // target rate.
            onTimeLength = (int) (onTimeScale / onTimeScaleTarget * width);
        }
        float onTimeDPFrom = onTimeLength;
        //位移距离大于5时减去5
        if (onTimeLength > 5) {
            onTimeDPFrom = onTimeLength - 5;
        }
        ObjectAnimator animatorPinOnTime = ObjectAnimator.ofFloat(llPinOnTime, "TranslationX", 0, onTimeDPFrom);
        animatorPinOnTime.setDuration(1000);
        ObjectAnimator animatorPointOnTime = ObjectAnimator.ofFloat(viewProgressOnTimePoint, "TranslationX", 0, onTimeDPFrom);
        animatorPointOnTime.setDuration(1000);
        animatorPointOnTime.start();
        animatorPinOnTime.start();
        animatorOnTime.start();

        //重置用户评分动画
        tvScoreTarget.setText("/0.0");
        progressScore.setProgress(0);
        tvScore.setText("0.0");
        ivPassScore.setImageResource(isUp ? R.drawable.not_up : R.drawable.not_pass);
        llPinScore.setTranslationX(0);
        viewProgressScorePoint.setTranslationX(0);
        float commentScore = checkDataNow.getComment_score();
        float commentScoreTarget = data.getComment_score();
        // The score target prints as a float, for example "/4.5".
        tvScoreTarget.setText("/" + commentScoreTarget);
        if (commentScore >= commentScoreTarget) { //达到目标值，进度按动画比例走满
            animatorScore = ValueAnimator.ofFloat(0, commentScore);
            animatorScore.setDuration(1000);
            animatorScore.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                float fraction = valueAnimator.getAnimatedFraction();
                float progress = fraction * 100;
                progressScore.setProgress((int) progress);
                // The score text rounds to one decimal. For example, 4.76 becomes 47.6, rounds to
                // 48 and shows as 4.8.
                tvScore.setText(String.valueOf(Math.round(value * 10) / 10f));
            });
        } else {
            animatorScore = ValueAnimator.ofFloat(0, commentScore);
            animatorScore.setDuration(1000);
            animatorScore.addUpdateListener(valueAnimator -> {
                float value = (float) valueAnimator.getAnimatedValue();
                // Below the score target, progress is the score's share of the target. For
                // example, 3.6 against 4.8 ends at 75.
                float progress = value / commentScoreTarget * 100;
                progressScore.setProgress((int) progress);
                tvScore.setText(String.valueOf(Math.round(value * 10) / 10f));
            });
        }
        animatorScore.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The pass or up icon needs the score to be at least the target, the same rule
                // that chose the update branch.
                if (commentScore >= commentScoreTarget) { //达到目标值，使用通过和升级的图片
                    ivPassScore.setImageResource(isUp ? R.drawable.up_score : R.drawable.pass_score);
                } else {
                    ivPassScore.setImageResource(isUp ? R.drawable.not_up : R.drawable.not_pass);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // The score pin follows the same width share and the same 5-pixel pullback as the other
        // two bars.
        int scoreLength;
        if (commentScore >= commentScoreTarget) {
            scoreLength = width;
        } else {
            scoreLength = (int) (commentScore / commentScoreTarget * width);
        }
        float scoreDPFrom = scoreLength;
        //位移距离大于5时减去5
        if (scoreLength > 5) {
            scoreDPFrom = scoreLength - 5;
        }
        ObjectAnimator animatorPinScore = ObjectAnimator.ofFloat(llPinScore, "TranslationX", 0, scoreDPFrom);
        animatorPinScore.setDuration(1000);
        ObjectAnimator animatorPointScore = ObjectAnimator.ofFloat(viewProgressScorePoint, "TranslationX", 0, scoreDPFrom);
        animatorPointScore.setDuration(1000);
        // As with the other metrics, the score's pin and dot animations are local and are not kept
        // in fields.
        animatorPointScore.start();
        animatorPinScore.start();
        animatorScore.start();
    }

    @Override
    protected void initVariables() {
    }

    /**
     * One set of metric values, used both for the current standing and for a target set; level-up
     * targets that are all zero mark the highest level.
     */
    public static class CheckData {
        /**
         * A JSON key that is absent leaves its field at 0, so that metric shows as zero and counts
         * as met against a zero target.
         */
        private float order_count;

        public float getOrder_count() {
            return order_count;
        }

        public void setOrder_count(float order_count) {
            this.order_count = order_count;
        }

        /**
         * The percentage value, shown with a "%" suffix and compared raw against the target.
         */
        private float ontime_scale;

        public float getOntime_scale() {
            return ontime_scale;
        }

        public void setOntime_scale(float ontime_scale) {
            this.ontime_scale = ontime_scale;
        }

        /**
         * The score value, shown rounded to one decimal during the animation.
         */
        private float comment_score;

        public float getComment_score() {
            return comment_score;
        }

        public void setComment_score(float comment_score) {
            this.comment_score = comment_score;
        }
    }
}
