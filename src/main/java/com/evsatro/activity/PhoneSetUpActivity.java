/*
 * Shows a device-specific settings guide: on creation it reads the build manufacturer, picks one
 * of several layouts for it, sets the screen title and makes the back button close the screen.
 * onResume and onPause bracket the visible period with analytics page and session calls, so time
 * spent on this screen is counted.
 */
package com.evsatro.activity;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.runfast.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 接单设置界面，按手机厂商显示对应的设置说明
 *
 */
public class PhoneSetUpActivity extends BaseActivity{

    private ImageButton btnBack;
    private TextView tvTitle;
    private String phoneManu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneManu = Build.MANUFACTURER;
        // Each comparison ignores case. Every branch sets the same title, so each layout must
        // contain tv_title and btn_back, or the lookups return null and the calls on them throw.
        if (phoneManu.equalsIgnoreCase("HUAWEI")){
            setContentView(R.layout.activity_phonesetup_huawei);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("接单设置");
        }else if (phoneManu.equalsIgnoreCase("OPPO")){
            setContentView(R.layout.activity_phontsetup_oppo);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("接单设置");
        }else if (phoneManu.equalsIgnoreCase("VIVO")){
            setContentView(R.layout.activity_phonesetup_vivo);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("接单设置");
        }else if (phoneManu.equalsIgnoreCase("Xiaomi")){
            setContentView(R.layout.activity_phonesetup_xiaomi);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("接单设置");
        }else if (phoneManu.equalsIgnoreCase("Meizu")){
            setContentView(R.layout.activity_phonesetup_meizu);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("接单设置");
        }else if (phoneManu.equalsIgnoreCase("三星") || phoneManu.equalsIgnoreCase("SAMSUNG")){
            setContentView(R.layout.activity_phonesetup_sansung);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("接单设置");
        }else {
            setContentView(R.layout.activity_phontsetup_oppo);
            tvTitle = findViewById(R.id.tv_title);
            tvTitle.setText("接单设置");
        }
        // This runs after the branches because every layout supplies btn_back, so one lookup
        // serves them all.
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PhoneSetUpActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the two calls pair up for this
        // screen.
        MobclickAgent.onPageEnd("PhoneSetUpActivity");
        MobclickAgent.onPause(this);
    }
}
