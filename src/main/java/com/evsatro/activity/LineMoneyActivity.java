/*
 * Shows a list of DaiShou entries that reloads through its onRefresh callback, each row giving a
 * team, a merchant and an order total. Half a second after creation, and again on each refresh,
 * getdaijiao checks for a network and issues a GET. The response's data object is passed as text
 * to setdaishouData, which turns every value of that object into a DaiShou with Gson and swaps the
 * adapter's list on the UI thread. Every path through a load ends with onRefreshComplete: no
 * network, a failed call, a non-200 code, a parse error, and success. onDestroy cancels tagged
 * requests and the delayed first load.
 */
package com.evsatro.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jiuyi.distributor.R;
import com.evsatro.helperinfo.DaiShou;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.myview.DragListView;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LineMoneyActivity extends AppCompatActivity implements DragListView.OnRefreshLoadingMoreListener{
    private DragListView mListView;
    private DaishoukuanAdapter daishouAdapter;
    private ArrayList<DaiShou> daishouList;
    private ImageButton btnBack;
    private TextView tvTitle;
    private final Handler delayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is turned off before super.onCreate and setContentView, because window
        // features must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linemoney);
        btnBack= (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());

        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("代收款项");


        mListView = (DragListView) findViewById(R.id.linemoney_listview);
        mListView.setOnRefreshListener(this);
        mListView.onLoadMoreComplete(true);
        // daishouList is only the adapter's first, empty list. Later loads replace the adapter's
        // list with a new one instead of filling this one.
        daishouList = new ArrayList<>();
        daishouAdapter = new DaishoukuanAdapter(daishouList);
        mListView.setAdapter(daishouAdapter);
        // The first load is delayed by 500 ms through delayHandler. onDestroy removes this pending
        // task, so it cannot run after the screen is gone.
        delayHandler.postDelayed(() -> getdaijiao(),500); //代收款项
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        getdaijiao();
    }

    //获取代收款项信息
    private void getdaijiao() {
        boolean opennetwork = HttpGetUtils.isOpenNetwork(LineMoneyActivity.this);
        if (opennetwork) {
            OkHttpUtils.get()
                    .url("https://www.courier-platform.example/Api/Courier/getAgency")
                    .headers(CommonUtils.getHeader())
                    .tag(LineMoneyActivity.class)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CommonUtils.toast("请求数据失败");
                            mListView.onRefreshComplete();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject object;
                            try {
                                object = new JSONObject(response);
                                // A missing data field, or one that is not an object, becomes an
                                // empty object. That yields an empty list and clears the rows.
                                if (object.getInt("code") == 200) {
                                    JSONObject dataObject = object.optJSONObject("data");
                                    String data = dataObject != null ? dataObject.toString() : "{}";
                                    setdaishouData(data);
                                } else{
                                    CommonUtils.toast("请求数据失败");
                                    mListView.onRefreshComplete();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.toast("请求数据失败");
                                mListView.onRefreshComplete();
                            }
                        }
                    });
        } else {
            CommonUtils.toast("没有网络连接，请连接网络");
            mListView.onRefreshComplete();
        }
    }

    /**
     * mData must be a JSON object whose values are objects themselves. The keys are ignored and
     * each value becomes one DaiShou, so an object with keys a and b, each holding an object,
     * builds two entries.
     */
    private void setdaishouData(String mData) {
        ArrayList<DaiShou> data = new ArrayList<DaiShou>();
        JSONObject object;
        try {
            object = new JSONObject(mData);
            Iterator<String> iterator = object.keys();
            Gson gson = new Gson();
            while (iterator.hasNext()){
                String next = iterator.next();
                JSONObject jsonObject = object.getJSONObject(next);
                DaiShou daiShou = gson.fromJson(jsonObject.toString(), DaiShou.class);
                data.add(daiShou);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            // The adapter swap and the end of the refresh are posted to the UI thread.
            runOnUiThread(() -> {
                if (data != null) {
                    daishouAdapter.setData(data);
                    mListView.onRefreshComplete();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every request here is tagged with this class, so cancelling the tag drops any load still
        // in flight.
        OkHttpUtils.getInstance().cancelTag(LineMoneyActivity.class);
        delayHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LineMoneyActivity"); //统计页面("LineMoneyActivity"为页面名称)
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LineMoneyActivity");
        MobclickAgent.onPause(this);
    }



    /**
     * Keeps its own list reference. setData replaces that reference and redraws, so the activity's
     * daishouList no longer backs the rows after the first load.
     */
    private class DaishoukuanAdapter extends BaseAdapter {
        private ArrayList<DaiShou> list;

        public DaishoukuanAdapter(ArrayList<DaiShou> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        private void setData(ArrayList<DaiShou> data) {
            this.list = data;
            notifyDataSetChanged();
        }


        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHodler hodler = null;
            // Each row is inflated once and then reused through the holder stored in its tag.
            if (convertView == null) {
                hodler = new ViewHodler();
                view = LayoutInflater.from(LineMoneyActivity.this).inflate(R.layout.daishouitem, null);
                hodler.tuandui = (TextView) view.findViewById(R.id.daishou_tuandui);
                hodler.money = (TextView) view.findViewById(R.id.daishou_money);
                hodler.shanghu = (TextView) view.findViewById(R.id.daishou_shanghu);
                view.setTag(hodler);
            } else {
                view = convertView;
                hodler = (ViewHodler) view.getTag();
            }
            DaiShou daiShou = list.get(position);
            // A null entry leaves a recycled row showing the text from its previous position.
            if (daiShou!=null) {
                hodler.tuandui.setText(daiShou.getTeam_name());
                hodler.shanghu.setText(daiShou.getMerchant_name());
                hodler.money.setText("￥"+ CommonUtils.subZeroAndDot(daiShou.getOrder_total()));
            }
            return view;
        }

        private class ViewHodler {
            private TextView tuandui;
            private TextView money;
            private TextView shanghu;
        }
    }
}
