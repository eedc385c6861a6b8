/*
 * One labelled form field that keeps a record's id and field_id and tracks the edited value.
 * setData fills the label and the text, and the attestation code makes the field editable or
 * read-only. A text watcher keeps field_value equal to what the box shows. getData packs id,
 * field_id and field_value into a JSONObject.
 */
package com.evsatro.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;

public class InputView extends LinearLayout {
    private TextView tvName;
    private EditText etValue;
    private ImageView ivClose;
    private String attestation;
    private String id;
    private String field_id;
    private String field_name;
    private String field_value;

    public InputView(Context context) {
        super(context);

        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.view_input, this);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        etValue = (EditText) view.findViewById(R.id.et_value);
        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        // Clearing the text also empties field_value, through the watcher below.
        ivClose.setOnClickListener((v) -> etValue.setText(""));
        etValue.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Runs on every change, including the setText in setData and the clear button, so
                // field_value follows the visible text.
                field_value = s.toString();
            }
        });
    }

    public void setData(String attestation, String id, String field_id, String field_name, String field_value) {
        this.attestation = attestation;
        this.id = id;
        this.field_id = field_id;
        this.field_name = field_name;
        this.field_value = field_value;
        tvName.setText(field_name);
        etValue.setText(field_value);
        // Code 1 makes the field editable with the clear button active. Code 2 blocks focus and
        // hides the clear button. Any other value leaves the current state as it is.
        if ("1".equals(attestation)) {
            etValue.setFocusable(true);
            ivClose.setClickable(true);
        } else if ("2".equals(attestation)) {
            etValue.setFocusable(false);
            ivClose.setClickable(false);
            ivClose.setVisibility(GONE);
        }
    }

    public JSONObject getData() {
        // attestation and field_name are kept on the view but are not included here.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", id);
        jsonObject.put("field_id", field_id);
        jsonObject.put("field_value", field_value);
        return jsonObject;
    }
}
