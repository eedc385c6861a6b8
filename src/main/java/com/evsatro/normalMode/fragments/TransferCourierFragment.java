/*
 * Lets the user pick one courier from a grid and transfer the current order to that courier.
 * initVariables parses the "couriers" argument into couriersAll, copies it into couriersShow and
 * binds couriersShow to the adapter. Tapping a cell stores that courier's id in transfer_id.
 * EventBus events delivered on the main thread filter the grid by name or clear the choice. The
 * confirm button posts transfer_id and the order id; on a 200 code it broadcasts a
 * transfer-finished event and closes the host activity.
 */
package com.evsatro.normalMode.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.model.Couriers;
import com.evsatro.model.Groups;
import com.evsatro.model.MessageEvent;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransferCourierFragment extends BaseFragment {
    private GridView gridView;
    /**
     * Filtered list bound to the adapter. It is cleared and refilled in place, never replaced,
     * because the adapter holds this same list instance and would otherwise keep drawing the old
     * one.
     */
    private List<Couriers> couriersShow = new ArrayList<>();
    /**
     * Full list as parsed from the arguments. Each search filters from here, so a courier hidden
     * by one search comes back on the next.
     */
    private List<Couriers> couriersAll = new ArrayList<>();
    private Button btnConfirm;
    private ZhuandanAdapter courierAdapter;
    /**
     * Empty until a cell is tapped. confirm sends it unchanged, so an empty id reaches the server
     * if nothing was chosen.
     */
    private String transfer_id = "";
    private String order_id = "";

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_transfer, container, false);
        // Registered here and unregistered in onDestroy, so search and clearCheck stop receiving
        // events once the fragment is gone.
        EventBus.getDefault().register(this);
        gridView = view.findViewById(R.id.grid_view);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener((v) -> confirm());
    }

    /**
     * Needs gridView, which initViews sets, before it runs. The tap handler reads the id from
     * couriersShow rather than couriersAll because grid positions refer to the filtered list.
     */
    @Override
    protected void initVariables() {
        String data = getArguments() != null ? getArguments().getString("couriers") : "";
        order_id = getArguments().getString("order_id");
        List<Couriers> couriers = JSON.parseArray(data, Couriers.class);
        couriersAll.addAll(couriers);
        couriersShow.addAll(couriersAll);
        courierAdapter = new ZhuandanAdapter(couriersShow, mActivity);
        gridView.setAdapter(courierAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            courierAdapter.check(position);
            transfer_id = couriersShow.get(position).getCourier_id();
        });

    }

    private void confirm() {
        showProgressDialog();
        // group_id is sent empty, so the request names only the chosen courier. The progress
        // dialog is dismissed in both callbacks before any toast is shown.
        OkHttpUtils.post().url("https://api.courier-service.example/api/Order/transferOrder").headers(CommonUtils.getHeader())
                .tag(TransferCourierFragment.class)
                .addParams("transfer_id", transfer_id)
                .addParams("order_id", order_id)
                .addParams("group_id", "")
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Any code other than 200 shows the server's message and leaves the screen
                        // open, so the user can pick again.
                        if (jsonObject.getIntValue("code") != 200) {
                            CommonUtils.toast(jsonObject.getString("message"));
                        } else {
                            CommonUtils.toast("转单成功");
                            // The order screen is notified before this activity closes.
                            EventBus.getDefault().post(new MessageEvent("OrderInfoNorFragment.transferFinish"));
                            mActivity.finish();
                        }
                    }
                });
    }


    /**
     * EventBus delivers every MessageEvent to both search and clearCheck, so each handler checks
     * action and this one reacts only to TransferSearch0. Example: with names "Li A", "Wang B" and
     * "Li C" and search text "Li", the shown list becomes Li A and Li C. Empty text matches every
     * name, because String.contains("") is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(MessageEvent message) {
        if (message.action.equals("TransferSearch0")) {
            couriersShow.clear();
            for (Couriers courier : couriersAll) {
                if (courier.getCourier_name().contains(message.s1))
                    couriersShow.add(courier);
            }
            // the highlighted cell follows the chosen one through the filter
            int checked = -1;
            // If several shown couriers share the id, the last one wins. If the chosen courier is
            // filtered out, checked stays -1 and no cell is ticked, but transfer_id still holds
            // that courier.
            for (int i = 0; i < couriersShow.size(); i++)
                if (couriersShow.get(i).getCourier_id().equals(transfer_id)) checked = i;
            courierAdapter.check(checked);
        }
    }

    /**
     * Both transfer fragments subscribe to transfer.clearCheck, so a single post resets the
     * selection in each.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearCheck(MessageEvent message) {
        if (message.action.equals("transfer.clearCheck")) {
            courierAdapter.check(-1);
            transfer_id = "";
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void fetchData() {

    }


    /**
     * Draws each entry as a checkbox labelled with a courier or group name. At most one box is
     * ticked.
     */
    public class ZhuandanAdapter extends BaseAdapter {
        private List<? extends Object> mDatas;
        private Context mcontext;

        /**
         * Position of the ticked cell in the shown list. -1 matches no position, so no box is
         * ticked.
         */
        private int check = -1;

        public ZhuandanAdapter(List<? extends Object> list, Context mcontext) {
            this.mDatas = list;
            this.mcontext = mcontext;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a fresh row on every call instead of reusing the convertView passed in.
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.zhuandanitem, null);
            CheckBox checkBox = convertView.findViewById(R.id.zhuandan_check);
            Object data = mDatas.get(position);
            if (data instanceof Couriers) {
                checkBox.setText(((Couriers) data).getCourier_name());
            } else if (data instanceof Groups) {
                checkBox.setText(((Groups) data).getGroup_name());
            }
            // Both states are set explicitly, so each row always reflects check.
            if (position == check) checkBox.setChecked(true);
            else checkBox.setChecked(false);

            return convertView;
        }

        /**
         * Callers pass a position in the current shown list, or -1. notifyDataSetChanged redraws
         * every row, which removes the previous tick.
         */
        public void check(int position) {
            check = position;
            notifyDataSetChanged();
        }
    }
}
