/*
 * Shows a read-only summary of an Order passed in as a Serializable argument, plus one action
 * button whose label and callback depend on the order's status. onCreateView inflates the layout
 * once, then runs initView, initVariables and loadData in that order. Views are bound first, the
 * order is read from the arguments, and loadData fills the views, hiding each row whose field is
 * empty. Most detail rows sit in a header above a ListView whose adapter lists extra entries
 * parsed from the order's custom JSON. Clicks on the close icon and on the button go to an
 * IOrderDetailsClick listener.
 */
package com.evsatro.normalMode.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.jiuyi.distributor.R;
import com.evsatro.helperinfo.ExpandInfo;
import com.evsatro.model.Order;
import com.evsatro.util.ExpandAdapter;
import com.evsatro.util.GlideImageEngine;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsDialog extends DialogFragment implements View.OnClickListener {

    private View view;
    private TextView tvGetName;
    private TextView tvGetAddress;
    private TextView tvCustomerAddress;
    private TextView tvCustomerName;
    private LinearLayout llContent;
    private TextView tvDistanceToOrder;
    private ListView listView;
    private Button button;
    private TextView tvPayOffline;
    private Order order;
    private IOrderDetailsClick listener;
    private Activity mActivity;
    private TextView tvOrderFrom;
    private TextView tvOrderTime;
    private LinearLayout llOrderFromDtail;
    private TextView tvOrderFromDetail;
    private LinearLayout llOrderTime;
    private TextView tvTradeNo;
    private LinearLayout llOrderId;
    private TextView tvSendTimeDesc;
    private TextView tvOrderContent;
    private LinearLayout llOrderContent;
    private TextView tvOrderNote;
    private ImageView ivClose;
    private View line;
    private LinearLayout llOrderNote;
    private TextView tvPhoto;
    private LinearLayout llOrderPhoto;
    private TextView tvOrderMark;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * The bundle must hold the Order under the key "order", because initVariables reads exactly
     * that key and casts it to Order.
     */
    public static OrderDetailsDialog newInstance(Bundle bundle) {
        OrderDetailsDialog f = new OrderDetailsDialog();
        f.setArguments(bundle);

        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Reusing the cached view means the layout is inflated only the first time onCreateView
        // runs for this instance.
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_order_details, container);
        }
        // loadData needs both the bound views and the order, so it has to stay after initView and
        // initVariables.
        initView(view);
        initVariables();
        loadData();
        return view;
    }

    private void initView(View view) {
        tvSendTimeDesc = view.findViewById(R.id.tv_send_time_desc);
        ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        tvDistanceToOrder = view.findViewById(R.id.tv_distance_to_order);
        listView = view.findViewById(R.id.list_view);
        button = view.findViewById(R.id.button);
        button.setOnClickListener(this);

        // Passing listView as parent with attachToRoot false gives the header the list's layout
        // params without attaching it. addHeaderView then places it above the adapter rows, and it
        // scrolls with them.
        View header = LayoutInflater.from(mActivity).inflate(R.layout.header_order_details_dialog, listView, false);

        tvGetName = header.findViewById(R.id.tv_get_name);
        tvGetAddress = header.findViewById(R.id.tv_get_address);
        tvCustomerAddress = header.findViewById(R.id.tv_customer_address);
        tvCustomerName = header.findViewById(R.id.tv_customer_name);
        llContent = header.findViewById(R.id.ll_content);
        tvPayOffline = header.findViewById(R.id.tv_pay_offline);
        // tvOrderMark and tvOrderFrom are looked up in the dialog's root view, not in the header
        // like the lookups around them.
        tvOrderMark = view.findViewById(R.id.tv_order_mark);
        tvOrderFrom = view.findViewById(R.id.tv_order_from);
        tvOrderTime = header.findViewById(R.id.tv_order_time);
        llOrderFromDtail = header.findViewById(R.id.ll_order_from_detail);
        tvOrderFromDetail = header.findViewById(R.id.tv_order_from_detail);
        llOrderTime = header.findViewById(R.id.ll_order_time);
        tvTradeNo = header.findViewById(R.id.tv_trade_no);
        llOrderId = header.findViewById(R.id.ll_order_id);
        tvOrderContent = header.findViewById(R.id.tv_order_content);
        llOrderContent = header.findViewById(R.id.ll_order_content);
        tvOrderNote = header.findViewById(R.id.tv_order_note);
        llOrderNote = header.findViewById(R.id.ll_order_note);
        tvPhoto = header.findViewById(R.id.tv_photo);
        llOrderPhoto = header.findViewById(R.id.ll_order_photo);
        // Below API 19, ListView requires addHeaderView to be called before setAdapter, which
        // happens later in loadData.
        listView.addHeaderView(header);
        line = header.findViewById(R.id.line);
    }

    private void initVariables() {
        order = (Order) getArguments().getSerializable("order");
    }

    private void loadData() {
        tvSendTimeDesc.setText(order.getSend_time_desc());
        // An empty pickup name shows the placeholder "未命名" instead of a blank line; the customer
        // name below uses the same fallback.
        tvGetName.setText(TextUtils.isEmpty(order.getGet_name()) ? "未命名" : order.getGet_name());
        tvGetAddress.setText(order.getGet_address());


        // The customer name, address and divider line are hidden only when both the name and the
        // address are empty. If either one is present, all three show, and the name falls back to
        // the placeholder.
        if (TextUtils.isEmpty(order.getCustomer_name()) && TextUtils.isEmpty(order.getCustomer_address())) {
            tvCustomerName.setVisibility(View.GONE);
            tvCustomerAddress.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            tvCustomerName.setVisibility(View.VISIBLE);
            tvCustomerAddress.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tvCustomerName.setText(TextUtils.isEmpty(order.getCustomer_name()) ? "未命名" : order.getCustomer_name());
            tvCustomerAddress.setText(order.getCustomer_address());
        }

        // A null distance hides the label, and "-1" shows the unknown text. Any other value gets a
        // km suffix, so "2.5" becomes "订单：2.5km".
        if (order.getDistance() == null) {
            tvDistanceToOrder.setVisibility(View.GONE);
        } else {
            tvDistanceToOrder.setVisibility(View.VISIBLE);
            tvDistanceToOrder.setText(order.getDistance().equals("-1") ? "订单：未知" : "订单：" + order.getDistance() + "km");
        }
        if (TextUtils.isEmpty(order.getOrder_mark())) {
            tvOrderMark.setVisibility(View.GONE);
        } else {
            tvOrderMark.setVisibility(View.VISIBLE);
            // The mark is prefixed with '#', so "12" shows as "#12".
            tvOrderMark.setText("#" + order.getOrder_mark());
        }

        // A need_calc_status of "1" hides the collection label, and any other value, null
        // included, shows it. In that case a need_pay_price of "0" shows the no-collection text,
        // while "15" shows "需代收￥15".
        if ("1".equals(order.getNeed_calc_status())) {
            tvPayOffline.setVisibility(View.GONE);
        } else {
            tvPayOffline.setVisibility(View.VISIBLE);
            if (order.getNeed_pay_price().equals("0"))
                tvPayOffline.setText("无需代收");
            else
                tvPayOffline.setText("需代收￥" + order.getNeed_pay_price());
        }

        // Each remaining row follows one pattern: its container is hidden when the field is empty;
        // otherwise it is made visible and its text is set.
        if (TextUtils.isEmpty(order.getOrder_from()))
            tvOrderFrom.setVisibility(View.GONE);
        else {
            tvOrderFrom.setVisibility(View.VISIBLE);
            tvOrderFrom.setText(order.getOrder_from());
        }
        if (order.getOrder_from_detail() == null || order.getOrder_from_detail().isEmpty()) {
            llOrderFromDtail.setVisibility(View.GONE);
        } else {
            llOrderFromDtail.setVisibility(View.VISIBLE);
            tvOrderFromDetail.setText(order.getOrder_from_detail());
        }
        if (TextUtils.isEmpty(order.getOrder_time()))
            llOrderTime.setVisibility(View.GONE);
        else {
            llOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText(order.getOrder_time());
        }
        if (TextUtils.isEmpty(order.getOrder_no()))
            llOrderId.setVisibility(View.GONE);
        else {
            llOrderId.setVisibility(View.VISIBLE);
            tvTradeNo.setText(order.getOrder_no());
        }
        if (TextUtils.isEmpty(order.getOrder_content()))
            llOrderContent.setVisibility(View.GONE);
        else {
            llOrderContent.setVisibility(View.VISIBLE);
            tvOrderContent.setText(order.getOrder_content());
        }
        if (TextUtils.isEmpty(order.getOrder_note()))
            llOrderNote.setVisibility(View.GONE);
        else {
            llOrderNote.setVisibility(View.VISIBLE);
            tvOrderNote.setText(order.getOrder_note());
        }
        // The photo row appears only when the single photo URL is non-empty. A tap then uses the
        // photos list if it has entries and falls back to that single URL otherwise.
        if (TextUtils.isEmpty(order.getPhoto())) {
            llOrderPhoto.setVisibility(View.GONE);
        } else {
            llOrderPhoto.setVisibility(View.VISIBLE);
            tvPhoto.setOnClickListener(v -> {
                // Both branches open the browser at index 0 in portrait with Glide loading, and
                // tapping an image closes it; only the image source differs.
                if (order.getPhotos() != null && order.getPhotos().size() > 0) {
                    MNImageBrowser.with(mActivity)
                            //当前位置
                            .setCurrentPosition(0)
                            //使用ImageEngine接口，加载网络图片
                            .setImageEngine(new GlideImageEngine())
                            //设置网络图片地址集合
                            .setImageList((ArrayList) order.getPhotos())
                            //设置屏幕方向
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            //单击图片
                            .setOnClickListener((activity, imageView, position, bean) -> MNImageBrowser.finishImageBrowser())
                            .show(tvPhoto);
                } else {
                    MNImageBrowser.with(mActivity)
                            //当前位置
                            .setCurrentPosition(0)
                            //使用ImageEngine接口，加载网络图片
                            .setImageEngine(new GlideImageEngine())
                            //设置单张网络图片地址
                            .setImageUrl(order.getPhoto())
                            //设置屏幕方向
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            //单击图片
                            .setOnClickListener((activity, imageView, position, bean) -> MNImageBrowser.finishImageBrowser())
                            .show(tvPhoto);
                }
            });
        }
        // The adapter is attached while the list is still empty and the list is filled in place
        // afterwards, so notifyDataSetChanged is what makes the parsed entries appear.
        ArrayList<ExpandInfo> expandInfos = new ArrayList<>();
        ExpandAdapter adapter = new ExpandAdapter(mActivity, expandInfos);
        listView.setAdapter(adapter);
        String custom = order.getCustom();
        if (custom == null || custom.isEmpty()) {
        } else {
            // custom holds a JSON array string. Each element is written back to JSON text by
            // fastjson and mapped to ExpandInfo by Gson, so "[{...},{...}]" adds two rows in array
            // order. An empty array adds nothing.
            JSONArray customs = JSON.parseArray(custom);
            if (customs.size() > 0) {
                for (int i = 0; i < customs.size(); i++) {
                    ExpandInfo expenandInfo = new Gson().fromJson(customs.getJSONObject(i).toString(), ExpandInfo.class);
                    expandInfos.add(expenandInfo);
                }
            }
            adapter.notifyDataSetChanged();
        }

        //这里处理按钮的状态-接单等
        if ("2".equals(order.getStatus())) {
            button.setText("抢单");
        } else if ("3".equals(order.getStatus())) {
            button.setText("接单");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // The dialog does not dismiss itself here, so closing is left to the listener's
                // onClose.
                listener.onClose();
                break;

            case R.id.button:
                // The same two statuses as the label decide the callback: "2" goes to onDialogGrab
                // and "3" to onDialogAccept. For any other status a tap does nothing.
                if ("2".equals(order.getStatus())) {
                    listener.onDialogGrab(order);
                } else if ("3".equals(order.getStatus())) {
                    listener.onDialogAccept(order);
                }
                break;
        }
    }

    public void setOnOrderDeatailsClick(IOrderDetailsClick listener) {
        this.listener = listener;
    }

    /**
     * The host supplies this callback, and it has to be set before the close icon or the button is
     * tapped, because onClick calls it directly.
     */
    public interface IOrderDetailsClick {
        void onDialogGrab(Order order);

        void onDialogAccept(Order order);

        void onClose();
    }
}
