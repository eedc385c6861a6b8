/*
 * Shows a full-width modal agreement dialog whose body text has three tappable phrases, each
 * forwarding to a method of the OnClick callback. initViews sizes the window, blocks back-press
 * and outside-touch closing, and wires both buttons. initVariables then fills tvContent with the
 * linked text, so it relies on the views initViews found. Accepting writes the
 * "showAgreementDialog" flag through DeviceConfigUtil before dismissing, while declining only
 * dismisses.
 */
package com.evsatro.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.DeviceConfigUtil;

public class AgreementDialog extends BaseDialogFragment {

    private TextView tvContent;
    private TextView tvNegative;
    private TextView tvPositive;

    /**
     * Dereferenced without a null check when a link is tapped, so setOnClick must be called before
     * the text can be used.
     */
    private OnClick onClick;

    public AgreementDialog() {
    }

    public static AgreementDialog newInstance(Bundle args) {
        AgreementDialog fragment = new AgreementDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_agreement, container, false);
        // The transparent background lets the layout supply its own look, and the
        // CommonUtils.dp2px(30) side padding with MATCH_PARENT width leaves an inset on each side
        // while the height follows the content.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(CommonUtils.dp2px(30), 0, CommonUtils.dp2px(30), 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // Together with the key listener, this leaves the two buttons as the only way out:
        // returning true for KEYCODE_BACK consumes the back press, and other keys return false and
        // are handled normally.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });

        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvNegative = (TextView) view.findViewById(R.id.tv_negative);
        tvNegative.setOnClickListener(v -> dismiss());
        tvPositive = (TextView) view.findViewById(R.id.tv_positive);
        // Only this button records acceptance; the negative button closes without writing the
        // flag.
        tvPositive.setOnClickListener(v -> {
            DeviceConfigUtil.putBoolean("showAgreementDialog", true);
            dismiss();
        });
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initVariables() {
        // Each link below is located in this text with lastIndexOf, so every phrase must appear
        // here; a missing one gives -1 and setSpan rejects the range.
        String content = "请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款、包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置”中查看、变更、删除个人信息并管理你的授权。你可阅读用户协议、隐私政策、免责协议了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";

        SpannableString spannableString = new SpannableString(content);

        String userAgreement = "用户协议";
        // The user agreement phrase occurs once, in the closing list, and the span covers exactly
        // its characters with an exclusive end.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.onClickUserAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#0A8FFF"));
                // 去掉下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, content.lastIndexOf(userAgreement), content.lastIndexOf(userAgreement) + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This phrase occurs twice, in the quoted opening clause and in the closing list;
        // lastIndexOf links only the second, beside the other two links.
        String privacyPolicy = "隐私政策";
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.onClickPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#0A8FFF"));
                // 去掉下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, content.lastIndexOf(privacyPolicy), content.lastIndexOf(privacyPolicy) + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        String disclaimerAgreement = "免责协议";
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.onClickDisclaimerAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字颜色
                ds.setColor(Color.parseColor("#0A8FFF"));
                // 去掉下划线
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }
        }, content.lastIndexOf(disclaimerAgreement), content.lastIndexOf(disclaimerAgreement) + disclaimerAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // keeps a tapped phrase from being painted over.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        tvContent.setText(spannableString);
    }


    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Each method runs when its phrase is tapped and the dialog stays open.
     */
    public interface OnClick {
        // 用户协议
        void onClickUserAgreement();

        // 隐私政策
        void onClickPrivacyPolicy();

        // 免责协议
        void onClickDisclaimerAgreement();
    }

}
