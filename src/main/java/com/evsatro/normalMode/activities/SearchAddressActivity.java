package com.evsatro.normalMode.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.evsatro.base.BaseActivity;
import com.evsatro.model.MessageEvent;
import com.jiuyi.distributor.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索地址：在城市 city 内按关键字搜索地点，选中后发送 MessageEvent(from + ".setAddress", 地址, 地点名称) 并关闭
 */
public class SearchAddressActivity extends BaseActivity {
    private EditText etSearch;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private final List<Tip> tips = new ArrayList<>();
    private String city = "";
    private String from = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_address);
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("搜索地址");
        etSearch = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.list_view);
    }

    @Override
    protected void initVariables() {
        city = getIntent().getStringExtra("city");
        from = getIntent().getStringExtra("from");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Tip tip = tips.get(position);
            EventBus.getDefault().post(new MessageEvent(from + ".setAddress", tip.getDistrict() + tip.getAddress(), tip.getName()));
            finish();
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    @Override
    protected void fetchData() {

    }

    private void search(String keyword) {
        InputtipsQuery query = new InputtipsQuery(keyword, city);
        query.setCityLimit(true);
        Inputtips inputtips = new Inputtips(this, query);
        inputtips.setInputtipsListener((tipList, rCode) -> {
            if (rCode != AMapException.CODE_AMAP_SUCCESS || !keyword.equals(etSearch.getText().toString().trim())) {
                return;
            }
            tips.clear();
            adapter.clear();
            for (Tip tip : tipList) {
                tips.add(tip);
                adapter.add(tip.getName() + "\n" + tip.getDistrict() + tip.getAddress());
            }
        });
        inputtips.requestInputtipsAsyn();
    }
}
