/*
 * Lets the user choose a message template for the customers of a set of orders. newInstance stores
 * the orders. When the view is created, initVariables joins their ids and shows their count, and
 * fetchData loads the template groups and flattens them into one list. A tap on a row selects only
 * that template. Confirming joins the customers' phone numbers and passes the ids, the numbers and
 * the template id to the host's OnClick.sendMessage, and the host must implement OnClick or
 * onAttach throws.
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
import com.evsatro.adapters.MessageTempAdapter;
import com.evsatro.model.TemplateData;
import com.evsatro.transit.model.MessageTemp;
import com.evsatro.transit.model.TransOrder;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SendMessageTransDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Activity mActivity;
    private View view;
    private TextView tvTitle;
    private MyListView listView;
    private MessageTempAdapter adapter;
    /**
     * Templates flattened from every group the server returns; each row also carries the
     * isSelected flag.
     */
    private List<TemplateData> templateDatas = new ArrayList<>();
    OnClick mListener;
    private TextView tvConfirm;
    /**
     * Orders passed in through the arguments; their order fixes the order of ids and phone numbers
     * in both joined strings.
     */
    private ArrayList<TransOrder> transOrders = new ArrayList<>();
    /**
     * Comma-joined order ids, built once in initVariables.
     */
    private String order_ids = "";
    private ProgressBar progress;

    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host activity; it receives both comma-joined strings and the chosen
     * template id.
     */
    public interface OnClick {
        void sendMessage(String order_ids, String customer_tels, String messageTempId);
    }

    /**
     * Throws a ClassCastException naming the activity if the host does not implement OnClick,
     * because the choice is delivered only through that callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;

        try {
            mListener = (OnClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnClick");
        }
    }

    /**
     * An ArrayList is Serializable, so the list can go into the arguments Bundle with
     * putSerializable and be read back with a cast in initVariables.
     */
    public static SendMessageTransDialog newInstance(ArrayList<TransOrder> transOrders) {
        SendMessageTransDialog dialog = new SendMessageTransDialog();
        Bundle args = new Bundle();
        args.putSerializable("transOrders", transOrders);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (view == null) {
            view = inflater.inflate(R.layout.dialog_send_message_trans, container);
        }
        // initVariables relies on listView and tvTitle from initView, and fetchData relies on the
        // progress bar, so this order must hold.
        initView(view);
        initVariables();
        fetchData();
        return view;
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        listView = (MyListView) view.findViewById(R.id.list_view);
        tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(this);
        progress = (ProgressBar) view.findViewById(R.id.progress);
    }

    private void initVariables() {
        adapter = new MessageTempAdapter();
        adapter.setDatas(templateDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        transOrders = (ArrayList<TransOrder>) getArguments().getSerializable("transOrders");
        // Leading-comma join: each id is prefixed with a comma and then the first character is
        // dropped. For example, ids 12 and 34 give ",12,34" and then "12,34". The list must hold
        // at least one order, because deleteCharAt(0) throws on an empty builder.
        StringBuilder orderIds = new StringBuilder();
        for (TransOrder transOrder : transOrders) {
            orderIds.append(",");
            orderIds.append(transOrder.getOrder_id());
        }
        orderIds.deleteCharAt(0);
        order_ids = orderIds.toString();

        // The title shows the number of selected orders, which is also the number of phone numbers
        // sent.
        tvTitle.setText(String.format("已选手机号：%s个", String.valueOf(transOrders.size())));
    }

    /**
     * Each MessageTemp group adds all of its template_data entries, appended in server order. A
     * non-200 code shows the server's message, while network errors and bad JSON show the generic
     * toast.
     */
    private void fetchData() {
        showProgressDialog();
        OkHttpUtils
                .get()
                .url("https://api.transit-service.example/api/Marketing/getCustomerNotifyList")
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
                        dismissProgressDialog();
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            int code = jsonObject.getIntValue("code");
                            if (code == 200) {
                                List<MessageTemp> messageTemps = JSON.parseArray(jsonObject.getString("data"), MessageTemp.class);
                                for (MessageTemp messageTemp : messageTemps) {
                                    templateDatas.addAll(messageTemp.getTemplate_data());
                                }

                                adapter.setDatas(templateDatas);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                sendMessage();
                break;
        }
    }

    /**
     * Builds the phone list with the same leading-comma join as the order ids, then takes the id
     * of the template whose flag is 1. An empty id means no template was chosen; in that case only
     * a toast is shown and the host is not called.
     */
    private void sendMessage() {
        String message_temp_id = "";
        StringBuilder customer_tels = new StringBuilder();
        for (TransOrder transOrder : transOrders) {
            customer_tels.append(",");
            customer_tels.append(transOrder.getCustomer_tel());
        }
        customer_tels.deleteCharAt(0);

        for (TemplateData templateData : templateDatas) {
            if (templateData.getIsSelected() == 1) {
                message_temp_id = templateData.getId();
            }
        }

        if (message_temp_id.equals("")) {
            CommonUtils.toast("请选择语音模板");
        } else {
            mListener.sendMessage(order_ids, customer_tels.toString(), message_temp_id);
        }

    }

    /**
     * Single selection: every flag is reset to 0 before the tapped row gets 1, so sendMessage
     * finds at most one selected template. The position indexes templateDatas directly because the
     * adapter was given that same list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (TemplateData templateData : templateDatas) {
            templateData.setIsSelected(0);
        }
        templateDatas.get(position).setIsSelected(1);
        adapter.setDatas(templateDatas);
        adapter.notifyDataSetChanged();
    }
}
