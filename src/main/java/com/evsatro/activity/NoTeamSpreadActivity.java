/*
 * Shows the spread partner's name and phone number, taken from the current user held in
 * RunFastApplication, in two messages. The text is set in fetchData, which relies on initView
 * having found the views.
 */
package com.evsatro.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class NoTeamSpreadActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton btnBack;
    private TextView tvTitle,tvSpreadName,tvSpreadTel;
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_no_team_spread);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSpreadName = (TextView) findViewById(R.id.tv_spread_name);
        tvSpreadTel = (TextView) findViewById(R.id.tv_spread_tel);
    }

    @Override
    protected void fetchData() {
        tvTitle.setText("合作团队");
        // RunFastApplication.mUser and its spread must both be non-null when this screen opens, or
        // this line throws.
        tvSpreadName.setText("恭喜您已注册成为【"+RunFastApplication.mUser.getSpread().getSpread_name()+"】的配送员！");
        tvSpreadTel.setText("等待审核过程中，如有疑问请致电"+RunFastApplication.mUser.getSpread().getSpread_tel());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("NoTeamSpreadActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoTeamSpreadActivity");
        MobclickAgent.onPause(this);
    }
}
