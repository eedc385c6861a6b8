/*
 * Lets the user pick a transit basket for an order and then confirms the acceptance with the
 * server. onAttach requires the host activity to implement IMark. onCreateView binds the views,
 * reads the order, station, role and id from the arguments, and requests the station's basket
 * list. Each basket becomes one selectable grid item, and a tap stores that basket's kep_id.
 * Confirming posts to the merchant or courier accept endpoint according to the role string, and a
 * reply with code 200 ends in IMark.onMark on the host.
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
import com.evsatro.transit.model.Basket;
import com.evsatro.transit.model.FrameOptionBean;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.MyGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
* 标记框号
* */
public class MarkBasketDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private MyGridView gvBasket;
    private Activity mActivity;
    private View view;
    /**
     * Host activity, cast in onAttach; notified only after an accept call returns code 200.
     */
    IMark mListener;
    private String station_id = "";
    private String order_id;
    /**
     * Role string: only "merchant" and "staff" set the button text and lead confirmMark to send a
     * request.
     */
    private String merchantOrStaff = "";
    /**
     * Merchant id or courier id, sent under the parameter name that matches the role.
     */
    private String id = "";
    /**
     * Basket chosen in the grid; it stays empty until an item is tapped, and confirm is refused
     * while it is empty.
     */
    private String kep_id = "";
    private TextView tvConfirm;
    /**
     * Baskets from the last successful fetch, indexed alongside frameOptionBeans so that a grid
     * position maps to a basket.
     */
    private List<Basket> baskets = new ArrayList<>();
    /**
     * Display items handed to the adapter, one per basket, each carrying the label and the
     * selected flag.
     */
    private List<FrameOptionBean> frameOptionBeans = new ArrayList<>();
    private FrameButtonAdapter adapter;
    private ProgressBar progress;

    /**
     * The progress indicator is an inline ProgressBar from the layout, so these two methods only
     * toggle its visibility.
     */
    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        progress.setVisibility(View.GONE);
    }

    public interface IMark {
        public void onMark();
    }

    /**
     * Throws a ClassCastException naming the activity if the host does not implement IMark,
     * because the result is delivered only through that callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;


        try {
            mListener = (IMark) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IMark");
        }
    }


    /**
     * All four values travel in the arguments Bundle and are read back in initVariables when the
     * view is created.
     */
    public static MarkBasketDialog newInstance(String order_id,String station_id,String merchantOrStaff,String id) {
        MarkBasketDialog dialog = new MarkBasketDialog();
        Bundle args = new Bundle();
        args.putString("order_id", order_id);
        args.putString("station_id", station_id);
        args.putString("merchantOrStaff", merchantOrStaff);
        args.putString("id", id);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Reuses a view inflated earlier by this instance instead of inflating a second copy.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_mark_basket, container);
        }
        // The order matters: initView binds gvBasket, tvConfirm and progress; initVariables needs
        // them to attach the adapter and set the label; fetchData then shows the progress bar.
        initView(view);
        initVariables();
        fetchData();

        return view;
    }

    private void initView(View view) {
        gvBasket = (MyGridView) view.findViewById(R.id.gv_basket);
        gvBasket.setOnItemClickListener(this);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        progress = (ProgressBar) view.findViewById(R.id.progress);
    }

    private void initVariables() {
        order_id = getArguments().getString("order_id");
        station_id = getArguments().getString("station_id");
        merchantOrStaff = getArguments().getString("merchantOrStaff");
        id = getArguments().getString("id");
        adapter = new FrameButtonAdapter();
        adapter.setDatas(frameOptionBeans);
        gvBasket.setAdapter(adapter);

        // The role argument must not be null, since equals is called on it.
        if (merchantOrStaff.equals("merchant")) {
            tvConfirm.setText("确认收单并分拣");
        } else if (merchantOrStaff.equals("staff")) {
            tvConfirm.setText("确认分拣");
        }
    }

    /**
     * Loads the station's baskets. On code 200 the data array is parsed into Basket objects and
     * each kep_name becomes a grid item; any other code shows the server's message. Network errors
     * and unparsable JSON both end in the same generic network toast. The progress bar is hidden
     * first in every branch.
     */
    private void fetchData() {
        showProgressDialog();
        OkHttpUtils
                .get()
                .url("https://api.transit-service.example/api/station/getKeps")
                .headers(CommonUtils.getHeader())
                .addParams("station_id", station_id)
                .tag(mActivity.getClass())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = (JSONObject) JSON.parse(response);
                            int code = jsonObject.getIntValue("code");
                            if (code == 200) {
                                // The loop below appends one item per basket in list order, which
                                // is what lets onItemClick use a single position for both lists.
                                baskets = JSON.parseArray(jsonObject.getString("data"), Basket.class);
                                for (int i = 0; i < baskets.size(); i++) {
                                    FrameOptionBean bean = new FrameOptionBean();
                                    bean.setText(baskets.get(i).getKep_name());
                                    frameOptionBeans.add(bean);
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

    /**
     * Only the confirm button is handled; without a chosen basket it shows a toast and sends
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                //需要选中一个框号才能点击
                if (!kep_id.isEmpty() && !kep_id.equals("")) {
                    confirmMark();
                } else {
                    CommonUtils.toast("请选择中转筐");
                }
                break;
        }
    }

    /**
     * The two branches differ only in the endpoint and in whether id is sent as merchant_id or
     * courier_id; the order, station and basket ids are the same. A reply with code 200 shows a
     * success toast and calls onMark on the host, and any other code shows the server's message.
     */
    private void confirmMark() {
        showProgressDialog();
        if (merchantOrStaff.equals("merchant")) {
            OkHttpUtils
                    .post()
                    .url("https://api.transit-service.example/api/courierOrder/acceptMerchantOrder")
                    .headers(CommonUtils.getHeader())
                    .addParams("station_id", station_id)
                    .addParams("merchant_id", id)
                    .addParams("order_id", order_id)
                    .addParams("kep_id", kep_id)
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
                            dismissProgressDialog();
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int code = jsonObject.getIntValue("code");
                                if (code == 200) {
                                    CommonUtils.toast("标记成功");
                                    mListener.onMark();
                                } else {
                                    CommonUtils.toast(jsonObject.getString("message"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.toast("网络异常");
                            }
                        }
                    });
        } else if (merchantOrStaff.equals("staff")) {
            OkHttpUtils
                    .post()
                    .url("https://api.transit-service.example/api/courierOrder/acceptCourierOrder")
                    .headers(CommonUtils.getHeader())
                    .addParams("station_id", station_id)
                    .addParams("courier_id", id)
                    .addParams("order_id", order_id)
                    .addParams("kep_id", kep_id)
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
                            dismissProgressDialog();
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int code = jsonObject.getIntValue("code");
                                if (code == 200) {
                                    CommonUtils.toast("标记成功");
                                    mListener.onMark();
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
    }

    /**
     * Keeps exactly one item selected: it clears every flag, sets the tapped one to 1 and records
     * the basket at the same position. For example, tapping position 2 of three baskets selects
     * the third item and sets kep_id to the third basket's id. The adapter is then refreshed so
     * the highlight is redrawn.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (FrameOptionBean bean : frameOptionBeans) {
            bean.setIsSelected(0);
        }
        frameOptionBeans.get(position).setIsSelected(1);
        kep_id = baskets.get(position).getKep_id();

        adapter.setDatas(frameOptionBeans);
        adapter.notifyDataSetChanged();

    }
}
