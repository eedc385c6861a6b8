/*
 * Shows the payment QR code image for the order passed in the arguments under "order_id".
 * fetchData asks the server for the code and, on a code 200 reply, loads data.url into the image
 * view with Glide. Any error only shows a toast and leaves the loading image in place. Cancelling
 * or dismissing the dialog cancels the requests tagged with this class, so a late reply is not
 * handled after the dialog has closed.
 */
package com.evsatro.normalMode.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class ReceiptMoneyQRDialog extends BaseDialogFragment {

    private Button btnBack;
    private ImageView ivQR;

    private String order_id;

    public static ReceiptMoneyQRDialog newInstance(Bundle args) {
        ReceiptMoneyQRDialog dialog = new ReceiptMoneyQRDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_receipt_money_qr, container, false);
        ivQR = view.findViewById(R.id.iv_qr);
        btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    protected void initVariables() {
        order_id = getArguments().getString("order_id");
    }

    @Override
    protected void fetchData() {
        // The loading drawable stays as the image until Glide replaces it, and it remains after
        // any error.
        ivQR.setImageResource(R.drawable.ic_loading);
        OkHttpUtils.get().url("https://api.courier.example/api/orderExtend/getPayCodeImg")
                .addParams("order_id", order_id)
                .headers(CommonUtils.getHeader())
                .tag(ReceiptMoneyQRDialog.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject jsonObject, int id) {
                if (jsonObject == null) {
                    CommonUtils.toast("网络异常");
                } else {
                    int code = jsonObject.getIntValue("code");
                    if (code != 200) {
                        CommonUtils.toast(jsonObject.getString("message"));
                    } else {
                        // The url sits inside the "data" object; dontAnimate stops Glide from
                        // cross-fading from the placeholder.
                        jsonObject = jsonObject.getJSONObject("data");
                        String url = jsonObject.getString("url");
                        Glide.with(mActivity).load(url).placeholder(R.drawable.ic_loading).dontAnimate().into(ivQR);
                    }
                }

            }
        });
    }

    /**
     * Cancel and dismiss both cancel the tagged request. Because the tag is the class, this
     * reaches the request of every open instance of this dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        OkHttpUtils.getInstance().cancelTag(ReceiptMoneyQRDialog.class);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        OkHttpUtils.getInstance().cancelTag(ReceiptMoneyQRDialog.class);
    }
}
