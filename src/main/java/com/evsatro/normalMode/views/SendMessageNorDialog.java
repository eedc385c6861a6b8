/*
 * Offers two actions for an Order passed under "order": calling the customer, or sending them a
 * notify message built from a server-provided template. fetchData loads the template list, keeps
 * the first template of the first entry in template, and shows its content. On any failure or
 * empty list, the send button and its placeholder are hidden, leaving only the call action.
 * Sending makes no request here: it hands the order id, customer phone and template id to the
 * OnClick listener, which must be set with setOnClick before the send button is used.
 */
package com.evsatro.normalMode.views;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.Order;
import com.evsatro.model.TemplateData;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class SendMessageNorDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView tvTitle;
    /**
     * An inline progress bar is used instead of a separate loading dialog; the show and dismiss
     * helpers below only toggle its visibility.
     */
    private ProgressBar progress;
    private TextView tvTel;
    private TextView tvMessage;
    private TextView tvSendMessage;
    private View viewPalceHolder;
    private TextView tvCallTel;

    private Order order;
    private TemplateData template;

    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        progress.setVisibility(View.GONE);
    }

    public static SendMessageNorDialog newInstance(Bundle args) {
        SendMessageNorDialog dialog = new SendMessageNorDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, then gives the window a transparent background, 15dp side padding,
        // full width and content height.
        view = inflater.inflate(R.layout.dialog_send_message, container);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(CommonUtils.dp2px(15), 0, CommonUtils.dp2px(15), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        tvTitle = view.findViewById(R.id.tv_title);
        progress = view.findViewById(R.id.progress);
        tvTel = view.findViewById(R.id.tv_tel);
        tvMessage = view.findViewById(R.id.tv_message);
        tvSendMessage = view.findViewById(R.id.tv_send_message);
        tvSendMessage.setOnClickListener(this);
        viewPalceHolder = view.findViewById(R.id.view_placeholder);
        tvCallTel = view.findViewById(R.id.tv_call_tel);
        tvCallTel.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // The Order must be in the arguments; its phone number is shown at once, before the
        // templates arrive.
        order = (Order) getArguments().getSerializable("order");

        tvTel.setText("客户电话：" + order.getCustomer_tel());
    }

    @Override
    protected void fetchData() {
        showProgressDialog();
        // Tagged with the host activity's class, so cancelling that tag elsewhere also cancels
        // this request.
        OkHttpUtils.get().url("https://api.courier.example/api/Marketing/getCustomerNotifyList").headers(CommonUtils.getHeader())
                .tag(mActivity.getClass())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
                // The send button and its placeholder are hidden together whenever no template can
                // be offered.
                tvSendMessage.setVisibility(View.GONE);
                viewPalceHolder.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                dismissProgressDialog();
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                    tvSendMessage.setVisibility(View.GONE);
                    viewPalceHolder.setVisibility(View.GONE);
                } else {
                    int code = jsonObject.getIntValue("code");
                    if (code != 200) {
                        CommonUtils.toast(jsonObject.getString("message"));
                        tvSendMessage.setVisibility(View.GONE);
                        viewPalceHolder.setVisibility(View.GONE);
                    } else {
                        // only the first template of the first notify entry is offered
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.size() > 0) {
                            JSONArray array = jsonArray.getJSONObject(0).getJSONArray("template_data");
                            if (array.size() > 0) {
                                // The first element is read back as a JSON string and mapped onto
                                // TemplateData. Its content becomes the preview text, and its id
                                // is passed on when the user sends.
                                template = JSON.parseObject(array.getString(0), TemplateData.class);
                                tvMessage.setText(template.getContent());
                            } else {
                                tvSendMessage.setVisibility(View.GONE);
                                viewPalceHolder.setVisibility(View.GONE);
                            }
                        } else {
                            tvSendMessage.setVisibility(View.GONE);
                            viewPalceHolder.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_message:
                // template stays null until a template has loaded, so a tap before then, or after
                // a failed load, does nothing.
                if (template == null) {
                    break;
                }
                listener.sendMessage(order.getOrder_id(), order.getCustomer_tel(), template.getId());
                break;
            case R.id.tv_call_tel:
                // Dials the same customer phone that is shown in tvTel.
                CommonUtils.call(mActivity, order.getCustomer_tel());
                break;
        }
    }

    public void setOnClick(OnClick listener) {
        this.listener = listener;
    }

    /**
     * Receives the send request; this dialog never sends the message itself.
     */
    private OnClick listener;

    public interface OnClick {
        void sendMessage(String order_id, String customer_tel, String template_id);
    }
}
