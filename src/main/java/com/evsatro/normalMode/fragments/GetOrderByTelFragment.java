/*
 * Lets the user key in four characters on an on-screen keypad, look up matching orders, and accept
 * one of them. Digit and asterisk keys fill four TextViews from left to right. Filling the fourth
 * one sends a GET through doHttp. Responses come back in onHttpRequest, where the request code
 * decides whether to show the found orders or, after an accept, clear the entry. The inner Adapter
 * reads the fragment's orders field directly, so reassigning that field and calling
 * notifyDataSetChanged is enough to refresh the list.
 */
package com.evsatro.normalMode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseFragment;
import com.evsatro.http.HttpMethod;
import com.evsatro.model.Order;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetOrderByTelFragment extends BaseFragment implements View.OnClickListener{
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;

    private TextView tvTips;

    /**
     * The four entry slots in left-to-right order, shared by the keypad listeners, the delete key
     * and the reset after an accept.
     */
    TextView tvs[] = new TextView[4];

    /**
     * These codes tell onHttpRequest which request a response belongs to.
     */
    private final int GET_ORDER_BY_TEL_CODE = 1;

    private final int ACCEPT_ORDER_BY_TEL_CODE = 2;

    private RecyclerView mRecyclerView;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnAsterisk;
    private Button btn0;
    private ImageButton btnDelete;

    private List<Order> orders = new ArrayList<>();
    private Adapter adapter;
    private LinearLayout llNum;

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_get_order_by_tel, container, false);
        tv1 = (TextView) view.findViewById(R.id.tv_1);
        tv2 = (TextView) view.findViewById(R.id.tv_2);
        tv3 = (TextView) view.findViewById(R.id.tv_3);
        tv4 = (TextView) view.findViewById(R.id.tv_4);
        tvTips = (TextView) view.findViewById(R.id.tv_tips);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        btn1 = (Button) view.findViewById(R.id.btn_1);
        btn2 = (Button) view.findViewById(R.id.btn_2);
        btn3 = (Button) view.findViewById(R.id.btn_3);
        btn4 = (Button) view.findViewById(R.id.btn_4);
        btn5 = (Button) view.findViewById(R.id.btn_5);
        btn6 = (Button) view.findViewById(R.id.btn_6);
        btn7 = (Button) view.findViewById(R.id.btn_7);
        btn8 = (Button) view.findViewById(R.id.btn_8);
        btn9 = (Button) view.findViewById(R.id.btn_9);
        btnAsterisk = (Button) view.findViewById(R.id.btn_asterisk);
        btn0 = (Button) view.findViewById(R.id.btn_0);
        btnDelete = (ImageButton) view.findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        llNum= (LinearLayout) view.findViewById(R.id.ll_num);
        // Each button's index equals its digit, so btns[i] writes String.valueOf(i).
        Button[] btns = {btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9};
        TextView[] tvs_local = {tv1, tv2, tv3, tv4};
        // Copies the slots into the field array so the lambdas and onClick all work on the same
        // four views.
        System.arraycopy(tvs_local, 0, tvs, 0, tvs_local.length);
        for(int i = 0; i < btns.length; i++) {
            // A final copy of the loop index is needed because the lambda cannot capture the
            // changing i.
            final int i_tmp = i;
            btns[i].setOnClickListener((v)->{
                String strNum = String.valueOf(i_tmp);
                // Writes into the first empty slot. If all four are filled, the press does
                // nothing.
                for (TextView textView : tvs) {
                    String tvText = textView.getText().toString();
                    if (tvText.isEmpty()) {
                        textView.setText(strNum);
                        break;
                    }
                }
            });
        }
        // Follows the same first-empty-slot rule; the asterisk becomes a comma when the query is
        // built.
        btnAsterisk.setOnClickListener((v)->{
            for(TextView textView : tvs) {
                String tvText = textView.getText().toString();
                if(tvText.isEmpty()) {
                    textView.setText("*");
                    break;
                }
            }
        });

        // Only the last slot is watched. Slots fill strictly left to right, so text in tv4 means
        // all four are filled.
        tv4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String tmp = s.toString();
                // Clearing tv4, by delete or by the reset after an accept, also fires this;
                // returning here stops a lookup for an incomplete entry.
                if(tmp.isEmpty()) {
                    return;
                }
                // Example: keys 1, *, 3, 4 give "1*34", which is sent as "1,34".
                tmp = (tv1.getText().toString() + tv2.getText().toString() + tv3.getText().toString() + s.toString
                        ()).replace("*", ",");
                String url = "https://api.service.example/courier/order/getOrdersByTelCode";
                HashMap<String, String> params = new HashMap<>();
                params.put("tel_code", tmp);
                showProgressDialog();
                doHttp(GET_ORDER_BY_TEL_CODE, HttpMethod.GET, url, params, mActivity.getClass());
            }
        });
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mActivity));
    }



    @Override
    protected void initVariables() {
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        // The dialog is dismissed before any check, so it closes on every outcome.
        dismissProgressDialog();
        // A null response is treated as a network failure.
        if(response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        // A non-200 code shows the server's message and leaves the list and the entry unchanged.
        if(response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }

        switch (requestCode) {
            case GET_ORDER_BY_TEL_CODE:
                orders.clear();
                // The field gets the new list from parseArray. The adapter reads the field, so
                // notifying afterwards shows the new results.
                orders = JSON.parseArray(response.getString("data"), Order.class);
                adapter.notifyDataSetChanged();
                tvTips.setText("该手机尾号共查询出" + orders.size() + "条记录，请核实后收单");
                break;
            case ACCEPT_ORDER_BY_TEL_CODE:
                CommonUtils.toast("收单成功");
                // Resets all four slots. Clearing tv4 fires its watcher, but the empty-text check
                // stops a new lookup.
                for(TextView textView : tvs) {
                    textView.setText("");
                }
                orders.clear();
                adapter.notifyDataSetChanged();
                tvTips.setText("请根据小票上的客户信息\n录入客户手机号码的最后四位查找订单");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // Clears the last filled slot. The loop finds the first empty slot i and clears
                // i-1; if slot 0 is empty, nothing has been entered. If no slot is empty, slot 3
                // is cleared. Example: with "12" entered, i is 2 and tvs[1] is cleared.
                for(int i = 0; i < tvs.length; i++) {
                    if(tvs[i].getText().toString().isEmpty()) {
                        if(i == 0) {
                            return;
                        }
                        tvs[i -1].setText("");
                        return;
                    }
                    if(i == 3) {
                        tvs[3].setText("");
                        return;
                    }
                }
                break;
        }
    }

    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_get_order, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Order order = orders.get(position);
            // getOrder_mark() must not return null, since isEmpty is called on it.
            holder.tvOrderMark.setText(order.getOrder_mark().isEmpty() ? "" : order.getOrder_mark());
            holder.tvGetName.setText(order.getGet_name());
            holder.tvNameAndTel.setText(order.getCustomer_name() + " " + order.getCustomer_tel());
            holder.tvAddress.setText(order.getCustomer_address());
            // Each bind captures that row's order, so the button posts the order_id of the row it
            // sits on. The result arrives in the ACCEPT_ORDER_BY_TEL_CODE branch.
            holder.btnGetOrder.setOnClickListener((v)->{
                String url = "https://api.service.example/courier/order/acceptOrder";
                HashMap<String, String> params = new HashMap<>();
                params.put("order_id", order.getOrder_id());
                showProgressDialog();
                doHttp(ACCEPT_ORDER_BY_TEL_CODE, HttpMethod.POST, url, params, mActivity.getClass());
            });
        }

        @Override
        public int getItemCount() {
            // Reads the fragment's current orders field, so it follows each reassignment.
            return orders.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvOrderMark;
            TextView tvGetName;
            LinearLayout ll1;
            TextView tvNameAndTel;
            TextView tvAddress;
            Button btnGetOrder;

            public ViewHolder(View view) {
                super(view);
                tvOrderMark = (TextView) view.findViewById(R.id.tv_order_mark);
                tvGetName = (TextView) view.findViewById(R.id.tv_get_name);
                ll1 = (LinearLayout) view.findViewById(R.id.ll_1);
                tvNameAndTel = (TextView) view.findViewById(R.id.tv_name_and_tel);
                tvAddress = (TextView) view.findViewById(R.id.tv_address);
                btnGetOrder = (Button) view.findViewById(R.id.btn_get_order);

            }
        }
    }
}
