/*
 * Shows a dialog for choosing where a batch of transfer orders is delivered: one of the stations
 * loaded from the server, or the customer's own address. newInstance packs the orders into the
 * arguments. onCreateView builds the comma-joined order id string and starts the station request,
 * whose names fill a grid of selectable buttons. A station tap or the address button sets
 * station_id. Confirm hands order_ids and station_id to the host activity through OnClick, and the
 * send-message button also passes the orders to the host. The host activity must implement OnClick
 * or onAttach throws.
 */
package com.evsatro.transit.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.transit.adapters.FrameButtonAdapter;
import com.evsatro.transit.model.FrameOptionBean;
import com.evsatro.transit.model.Station;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DeliveryDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mActivity;
    private View view;
    private ProgressBar progress;
    private MyGridView gvStation;
    private TextView tvCustomerAddress;
    private TextView tvSendMessage;
    private TextView tvConfirm;

    /**
     * Replaced in initVariables by the list stored in the arguments.
     */
    private ArrayList<TransOrder> transOrders = new ArrayList<>();
    private String order_ids = "";
    /**
     * Empty means no destination chosen yet, "0" means the customer's address, and anything else
     * is a station id.
     */
    private String station_id = "";

    /**
     * stations and frameOptionBeans run in parallel: entry i of each describes the same grid cell,
     * so a grid click position indexes both.
     */
    private List<Station> stations = new ArrayList<>();
    private List<FrameOptionBean> frameOptionBeans = new ArrayList<>();
    private FrameButtonAdapter adapter;

    /**
     * The host activity, cast in onAttach. It receives the send-message and confirm actions.
     */
    OnClick mListener;

    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        try {
            // The cast fails at attach time with a message naming the host, rather than at the
            // first button tap.
            mListener = (OnClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnClick");
        }
    }

    /**
     * Use this factory so initVariables finds the orders under "transOrders". The bundle stores
     * them as Serializable, so TransOrder must be serializable too.
     */
    public static DeliveryDialog newInstance(ArrayList<TransOrder> transOrders) {
        DeliveryDialog f = new DeliveryDialog();
        Bundle argument = new Bundle();
        argument.putSerializable("transOrders", transOrders);
        f.setArguments(argument);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (view == null) {
            view = inflater.inflate(R.layout.dialog_delivery, container);
        }
        initView(view);
        initVariables();
        // The station request runs every time the view is created.
        fetchData();
        return view;
    }


    private void initView(View view) {
        gvStation = view.findViewById(R.id.gv_station);
        gvStation.setOnItemClickListener(this);
        tvCustomerAddress = view.findViewById(R.id.tv_customer_address);
        tvCustomerAddress.setOnClickListener(this);
        tvSendMessage = view.findViewById(R.id.tv_send_message);
        tvSendMessage.setOnClickListener(this);
        tvConfirm = view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);

        progress = view.findViewById(R.id.progress);
    }

    private void initVariables() {
        // Unchecked cast; newInstance stored an ArrayList<TransOrder> under this key.
        transOrders = (ArrayList<TransOrder>) getArguments().getSerializable("transOrders");

        // comma-separated order ids; the leading comma is removed afterwards
        StringBuilder sb = new StringBuilder();
        // Example: orders with ids 12 and 15 build ",12,15", and removing the first character
        // gives "12,15".
        for (TransOrder transOrder : transOrders) {
            sb.append(",");
            sb.append(transOrder.getOrder_id());
        }
        // The list must hold at least one order; with none the builder is empty and
        // deleteCharAt(0) throws.
        sb.deleteCharAt(0);
        order_ids = sb.toString();

        // The grid adapter starts with the empty option list and is filled when the stations
        // arrive.
        adapter = new FrameButtonAdapter();
        adapter.setDatas(frameOptionBeans);
        gvStation.setAdapter(adapter);
    }

    private void fetchData() {
        showProgressDialog();
        String url = "https://api.delivery.example/api/station/getStations";

        OkHttpUtils.get().url(url)
                .headers(CommonUtils.getHeader())
                .tag(mActivity.getClass())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The progress bar is hidden before parsing, so it goes away on success,
                        // on a server error and on malformed JSON alike.
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = (JSONObject) JSONObject.parse(response);

                            // Any code other than 200 shows the server's "message" and leaves the
                            // grid unchanged.
                            if (jsonObject.getIntValue("code") == 200) {

                                stations = JSON.parseArray(jsonObject.getString("data"), Station.class);

                                FrameOptionBean frameOptionBean;
                                // Adds one button per station, in the same order as stations,
                                // labelled with the station name.
                                for (int i = 0; i < stations.size(); i++) {
                                    frameOptionBean = new FrameOptionBean();
                                    frameOptionBean.setText(stations.get(i).getStation_name());
                                    frameOptionBeans.add(frameOptionBean);
                                }

                                adapter.setDatas(frameOptionBeans);
                                adapter.notifyDataSetChanged();
                            } else {
                                CommonUtils.toast(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }

                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice: every station button is cleared and the customer-address button is reset
        // to its grey unselected look before only the tapped station is marked.
        for (FrameOptionBean frameOptionBean : frameOptionBeans) {
            frameOptionBean.setIsSelected(0);
        }
        tvCustomerAddress.setBackgroundDrawable(mActivity.getResources()
                .getDrawable(R.drawable.bg_corner_3dp_stroke_grey));
        tvCustomerAddress.setTextColor(mActivity.getResources().getColor(R.color.text_grey2));
        frameOptionBeans.get(position).setIsSelected(1);
        // position indexes stations because the grid buttons were built from it in the same order.
        station_id = stations.get(position).getStation_id();

        adapter.setDatas(frameOptionBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_customer_address:
                // Shows the address button as selected and clears every station button, so only
                // one destination looks chosen.
                tvCustomerAddress.setBackgroundDrawable(mActivity.getResources()
                        .getDrawable(R.drawable.bg_corner_3dp_blue));
                tvCustomerAddress.setTextColor(mActivity.getResources().getColor(R.color.white));

                for (FrameOptionBean frameOptionBean : frameOptionBeans) {
                    frameOptionBean.setIsSelected(0);
                }
                // "0" selects delivery to the customer's own address
                station_id = "0";

                adapter.setDatas(frameOptionBeans);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_send_message:
                // The dialog does not send anything itself; the host gets the original order list.
                mListener.showSendMessageDialog(transOrders);
                break;
            case R.id.tv_confirm:

                // Confirm is refused until a destination is chosen. station_id starts empty and is
                // set by a station tap or the address button.
                if(station_id.equals("")){
                    CommonUtils.toast("请选择送达地址");
                } else{
                    // The dialog does not dismiss itself here; closing it after confirmation is
                    // left to the host.
                    mListener.dialogConfirmDelivery(order_ids, station_id);
                }

                break;
        }
    }

    /**
     * Callbacks the host activity must implement. The dialog only collects the choice; sending and
     * closing are left to the host.
     */
    public interface OnClick {
        void showSendMessageDialog(ArrayList<TransOrder> transOrders);

        void dialogConfirmDelivery(String order_ids, String station_id);
    }
}
