/*
 * Lets the courier mark merchants in a three-column grid and save the marked set. The merchant
 * list is fetched when data loading starts and appended to the list given to the adapter. Tapping
 * an item flips its mark between 0 and 1, and saving posts the ids of all marked merchants as one
 * comma-separated string, closing the screen on success.
 */
package com.evsatro.campus.activities;

import android.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.campus.adapters.CollectMerchantAdapter;
import com.evsatro.campus.fragments.ReceivingFragment;
import com.evsatro.campus.model.CampusMerchant;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.IRecyclerViewItemClick;
import com.evsatro.transit.activities.CollectMerchantTransActivity;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectMerchantActivity extends BaseActivity implements View.OnClickListener, IRecyclerViewItemClick {

    private ImageButton btnBack;
    private TextView tvTitle;
    private Button btnSave;
    private RecyclerView mRecyclerView;
    private CollectMerchantAdapter adapter;

    /**
     * Created up front so the adapter can be built before any data arrives; save sends the ids of
     * the items whose mark is 1.
     */
    private List<CampusMerchant> campusMerchants = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_collect_merchant);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        tvTitle.setText("标记商户");
    }

    @Override
    protected void initVariables() {
        // This explanation dialog appears each time the screen opens, separately from the merchant
        // fetch.
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("配送员可选择将固定负责收单的商户标记为常用商户。常用商户将默认展示在商户列表最前面。")
                .setPositiveButton("知道了", (dialog, which) -> dialog.dismiss()).show();
        adapter = new CollectMerchantAdapter(campusMerchants);
        adapter.setIRecyclerViewItemClick(this);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // getMerchants dismisses this dialog on both the error and the response path.
        showProgressDialog();
        getMerchants();
    }

    private void save() {
        String merchant_ids = "";
        List<String> temp = new ArrayList<>();
        for (CampusMerchant c : campusMerchants) {
            if (c.getMark() == 1) {
                temp.add(c.getMerchant_id());
            }
        }
        // Each id gets a leading comma and the first one is then removed; for example, marked ids
        // "12" and "7" give ",12,7" and then "12,7".
        if (temp.size() != 0) {
            StringBuilder tempStr = new StringBuilder();
            for (String id : temp) {
                tempStr.append(",");
                tempStr.append(id);
            }
            tempStr.deleteCharAt(0);
            merchant_ids = tempStr.toString();
        }

        // When nothing is marked, merchant_ids stays an empty string and is still posted.
        showProgressDialog();
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.courier-service.example/api/teamMerchant/markMerchant");
        builder.headers(CommonUtils.getHeader()).addParams("merchant_ids", merchant_ids);
        builder.tag(CollectMerchantTransActivity.class).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                // Only code 200 closes the screen; any other code shows the server message and
                // keeps the current selection so the user can try again.
                switch (response.getIntValue("code")) {
                    case 200:
                        CommonUtils.toast("标记成功");
                        finish();
                        break;
                    default:
                        CommonUtils.toast(response.getString("message"));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;

        }
    }

    @Override
    public void onItemClick(int position) {
        // Any mark other than 0 is reset to 0, so after a tap the value is always 0 or 1; the
        // whole grid is then redrawn.
        if (campusMerchants.get(position).getMark() == 0) {
            campusMerchants.get(position).setMark(1);
            adapter.notifyDataSetChanged();
        } else {
            campusMerchants.get(position).setMark(0);
            adapter.notifyDataSetChanged();
        }
    }

    private void getMerchants() {
        GetBuilder builder = OkHttpUtils.get().url("https://api.courier-service.example/courier/Merchant/getTransferMerchants");
        builder.headers(CommonUtils.getHeader());
        builder.tag(ReceivingFragment.class).build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                dismissProgressDialog();
                if (response == null) {
                    CommonUtils.toast("网络异常");
                    return;
                }
                switch (response.getIntValue("code")) {
                    case 200:
                        // Results are appended after any existing items rather than replacing
                        // them, and the adapter is notified so it draws them.
                        List<CampusMerchant> arr = JSON.parseArray(response.getString("data"), CampusMerchant.class);
                        campusMerchants.addAll(arr);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        CommonUtils.toast(response.getString("message"));
                        break;
                }
            }
        });
    }
}
