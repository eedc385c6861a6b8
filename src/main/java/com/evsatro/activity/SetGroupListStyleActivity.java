/*
 * Lets the user choose whether the group order list is shown by order (0) or by group (1), with a
 * preview image for each choice. The choice is written to the "group_list_style" preference only
 * when save is pressed. The back button finishes without writing, so a changed selection is
 * dropped.
 */
package com.evsatro.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.util.SharedPreferenceUtil;

//群抢单列表的显示方式
public class SetGroupListStyleActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private Button btnSave;
    private RadioButton rbAccordingToOrder;
    private RadioButton rbAccordingToGroup;
    private RadioGroup rgSetting;
    /**
     * Starts at 0, and initVariables then replaces it with the stored value, which also defaults
     * to 0.
     */
    private int listStyle = 0;//0:按单子的方式显示，1：按群组的方式显示
    private ImageView imageView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_group_list_style);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("群抢单列表");
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(view -> save());
        rbAccordingToOrder = (RadioButton) findViewById(R.id.rb_according_to_order);
        rbAccordingToGroup = (RadioButton) findViewById(R.id.rb_according_to_group);
        rgSetting = (RadioGroup) findViewById(R.id.rg_setting);
        imageView = (ImageView) findViewById(R.id.image_view);
    }

    @Override
    protected void initVariables() {
        listStyle = SharedPreferenceUtil.getInt("group_list_style", 0);
        // Uses rgSetting, so initView must already have run. The listener is attached before the
        // check() calls below, so the first check also runs it and shows the matching preview
        // image.
        rgSetting.setOnCheckedChangeListener((radioGroup, id) -> {
            switch (id) {
                case R.id.rb_according_to_order:
                    listStyle = 0;
                    imageView.setImageResource(R.drawable.group_list_style0);
                    break;
                case R.id.rb_according_to_group:
                    listStyle = 1;
                    imageView.setImageResource(R.drawable.group_list_style1);
                    break;
            }
        });
        // A stored value other than 0 or 1 checks no button and leaves listStyle as it is, so
        // pressing save writes that same value back.
        if (listStyle == 0) {
            rgSetting.check(R.id.rb_according_to_order);
        } else if (listStyle == 1) {
            rgSetting.check(R.id.rb_according_to_group);
        }
    }

    @Override
    protected void fetchData() {

    }

    private void save() {
        // Persists whichever style the radio group last selected and then closes the screen.
        SharedPreferenceUtil.putInt("group_list_style", listStyle);
        finish();
    }
}
