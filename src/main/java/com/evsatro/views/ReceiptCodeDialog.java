/*
 * Shows a code-entry dialog that collects a pin from a Pinview and passes it, with the list
 * position read from its arguments, to an IReceiptCodeClick callback; a second control asks the
 * same callback for a voice resend. The host must call setIReceiptClick before the user taps. The
 * host calls setErrorMessage to mark a rejected code, and the next pin event clears that mark
 * again.
 */
package com.evsatro.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.goodiebag.pinview.Pinview;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.util.NoFastClickUtils;

public class ReceiptCodeDialog extends BaseDialogFragment
{
    private Pinview pinview;
    private TextView tvReacquire;
    private Button btnConfirm;
    private ImageView ivClose;
    private IReceiptCodeClick listener;
    private TextView tvError;
    private int position;

    /**
     * The bundle should carry an int under "position", which initVariables reads; Bundle.getInt
     * yields 0 if the key is absent.
     */
    public static ReceiptCodeDialog newInstance(Bundle bundle)
    {
        ReceiptCodeDialog fragment = new ReceiptCodeDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_receipt_code, container, false);
        pinview = (Pinview) view.findViewById(R.id.pin_view);
        tvReacquire = (TextView) view.findViewById(R.id.tv_reacquire);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        tvError = (TextView) view.findViewById(R.id.tv_error);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(view -> dismiss());
        // Both click handlers drop taps that NoFastClickUtils.isFastClick flags, and the callback
        // is not called for those taps.
        btnConfirm.setOnClickListener(view ->
        {
            if (!NoFastClickUtils.isFastClick())
            {
                listener.onConfirm(position, pinview.getValue());
            }
        });
        tvReacquire.setOnClickListener(view ->
        {
            if (!NoFastClickUtils.isFastClick())
            {
                listener.onSendVoice(position);
            }
        });
        // Any pin event undoes setErrorMessage: the message is emptied and the border goes from
        // red back to blue.
        pinview.setPinViewEventListener((pinview1, fromUser) ->
        {
            tvError.setText("");
            pinview1.setPinBackgroundRes(R.drawable.bg_corner_5dp_solid_white_stroke_blue);
        });
    }

    @Override
    protected void fetchData()
    {

    }

    @Override
    protected void initVariables()
    {
        position = getArguments().getInt("position");
    }

    /**
     * Relies on initViews having run, since tvError and pinview are only assigned there.
     */
    public void setErrorMessage(String error)
    {
        tvError.setText(error);
        pinview.setPinBackgroundRes(R.drawable.bg_corner_5dp_solid_white_stroke_red);
    }

    public void setIReceiptClick(IReceiptCodeClick listener)
    {
        this.listener = listener;
    }

    public interface IReceiptCodeClick
    {
        void onSendVoice(int position);

        void onConfirm(int position, String code);
    }
}
