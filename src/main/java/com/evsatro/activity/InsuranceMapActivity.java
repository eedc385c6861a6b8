/*
 * Lets the user pick an incident address on an AMap map and returns the chosen name and address to
 * the caller. The user either pans the map under a fixed centre pin or types a keyword. Each
 * finished camera move triggers a nearby POI search that refills the shared addresses list and
 * normally selects its first entry. Typing instead fills the list with city-limited input tips.
 * Tapping a row moves the camera there and sets isForceSelect so the next POI refresh keeps that
 * row first and selected. The map area collapses while the search field is in use and animates
 * back afterwards.
 */
package com.evsatro.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseActivity;
import com.evsatro.model.Address;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InsuranceMapActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private Button btnConfirm;

    private MapView mapView;
    private AMap aMap;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private LatLng latLng;  //地图的中心坐标
    private String city = "";   //城市
    private String keyword = "";    //检索关键词
    private RelativeLayout rlMapView;   //地图布局
    /**
     * Shared by both search paths and the adapter. Every refresh clears and refills it in place,
     * so the adapter always reads the same list object.
     */
    private List<Address> addresses = new ArrayList<>();    //地址列表
    /**
     * Returned on confirm. It may be the same object as an entry of addresses, and the adapter
     * marks a row as checked by comparing names with it.
     */
    private Address addressSelect = new Address();  //选中的地址
    /**
     * Set by a row tap, then read and reset by the next POI result.
     */
    private boolean isForceSelect = false;  //是否强制选择直接滑到顶部(不受SearchBar关键词影响)
    private Adapter adapter;
    private ImageView ivMyLocation;
    private LinearLayout llNoAddress;
    /**
     * Full map height, captured once after layout; it stays 0 until then.
     */
    private int mapHeight = 0;  //地图高度
    private TextView tvCancel;
    private LinearLayout llSearch;
    /**
     * Created only once, by addMarker; null means the pin has not been placed yet.
     */
    private Marker screenMarker = null;//地图中心图标

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_map);
        // initView is empty in this class, so all setup happens in this method.
        initView();

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map_view);
        ivMyLocation = (ImageView) findViewById(R.id.iv_my_location);
        ivMyLocation.setOnClickListener(this);
        rlMapView = (RelativeLayout) findViewById(R.id.rl_map_view);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        llSearch = findViewById(R.id.ll_search);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));    //解决RecyclerView刷新崩溃的BUG
        llNoAddress = findViewById(R.id.ll_no_address);

        //此方法必须重写
        mapView.onCreate(savedInstanceState);

        tvTitle.setText("出险地址");
        // city comes from the caller and limits keyword search; if the extra is missing it is
        // null.
        city = getIntent().getStringExtra("city");   //城市
        // initMap runs only after mapView.onCreate, which it relies on to obtain AMap from the
        // view.
        initMap();
        initListener();
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);
    }

    //初始化地图
    private void initMap() {
        // The AMap instance is taken from the MapView once and reused by every later call.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // 设置定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        // Location style 0 with the location dot hidden; only the change callback below is used,
        // to centre the map.
        myLocationStyle.myLocationType(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // Each location fix animates the camera to the fix at zoom 16. When that move finishes, a
        // POI search runs there. addMarker places the centre pin on the first call only.
        aMap.setOnMyLocationChangeListener((location) -> {
            aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 16, 0, 0)));
            addMarker();
        });
        aMap.getUiSettings().setZoomControlsEnabled(false); //设置地图缩放工具不可见
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                // latLng is only set here, so it holds the most recent resting centre, which
                // tv_cancel later searches around.
                latLng = position.target;
                getAddressFromCoordinate(position.target);
            }
        });
    }

    private void initListener() {
        // Reads the map height 900 ms after creation, when layout is expected to be done, unless
        // the first collapse already recorded it. A hideOrShowMap(true) before then animates the
        // map to height 0.
        new Handler().postDelayed(() -> {
            if (mapHeight == 0) mapHeight = rlMapView.getHeight();
        }, 900);
        // A click also hides the map, because a field that already has focus gets no new focus
        // event.
        etSearch.setOnClickListener((v) -> {
            hideOrShowMap(false);
        });
        etSearch.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                hideOrShowMap(false);
            } else {
                hideOrShowMap(true);
            }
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
                // keyword is shared with the adapter, which highlights it in each row name.
                keyword = s.toString();
                if (!TextUtils.isEmpty(keyword)) {
                    searchAddress();
                } else {
                    // Clearing the text only rebinds the rows so the highlight drops out. The list
                    // still holds the last results until a camera move or cancel refills it.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //从地图中心点获取地址信息
    private void getAddressFromCoordinate(LatLng latLng) {
        // An empty keyword and empty type ask for any POI: up to 30 results from the first page,
        // within 3000 metres of the centre.
        PoiSearch.Query query = new PoiSearch.Query("", "", "");
        query.setPageSize(30);
        query.setPageNum(1);
        PoiSearch poiSearch=new PoiSearch(this,query);
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 3000);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Results replace the list. Entries without coordinates are skipped, because
                // tapping a row must move the camera to a position.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || poiResult == null) return;
                addresses.clear();
                for(PoiItem poiItem:poiResult.getPois()){
                    if(poiItem.getLatLonPoint()==null)continue;
                    //在强制选中某地址时，列表里去除掉
                    if(!isForceSelect||!poiItem.getTitle().equals(addressSelect.getName())){
                        Address address = new Address();
                        address.setName(poiItem.getTitle());
                        address.setAddress(poiItem.getSnippet());
                        address.setLatLng(new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude()));
                        addresses.add(address);
                    }
                }
                if (isForceSelect){ //如果是强制选中某地址,把地址重新放回第一位
                    addresses.add(0, addressSelect);
                    // The flag is reset so the next camera move selects its first result as usual.
                    isForceSelect = false;
                }else if (!addresses.isEmpty()) {
                    // Without a forced choice, the first result becomes the selection; an empty
                    // result leaves the previous selection in place.
                    addressSelect = addresses.get(0);
                }
                adapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                llNoAddress.setVisibility(View.GONE);
                recyclerView.smoothScrollToPosition(0);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
    }

    //根据关键词搜索地址
    private void searchAddress() {
        InputtipsQuery inputTipsQuery = new InputtipsQuery(keyword, city);
        inputTipsQuery.setCityLimit(true);
        Inputtips mInputTips = new Inputtips(this, inputTipsQuery);
        mInputTips.setInputtipsListener((tipList, rCode) -> {
            // Only result code 1000 updates the list; any other code leaves the previous rows on
            // screen.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                addresses.clear();
                for (int i = 0; i < tipList.size(); i++) {
                    Tip tip = tipList.get(i);
                    // Tips without a point are skipped, because selecting a row needs a position
                    // to move the camera to.
                    if (tip.getPoint() == null) continue;
                    Address address = new Address();
                    address.setName(tip.getName());
                    // District and address text are joined with no separator.
                    address.setAddress(tip.getDistrict() + tip.getAddress());
                    address.setLatLng(new LatLng(tip.getPoint().getLatitude(), tip.getPoint().getLongitude()));
                    addresses.add(address);
                }
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
                // An empty tip list swaps the list for the no-address view, and any later
                // non-empty result swaps them back.
                if (addresses.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    llNoAddress.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    llNoAddress.setVisibility(View.GONE);
                }
            }
        });
        //开始搜索地址
        mInputTips.requestInputtipsAsyn();
        // These lines run right after the request is sent, before any results arrive. The old
        // selection is cleared and confirm is hidden, so confirm cannot return a stale address
        // until a row is tapped and hideOrShowMap(true) shows the button again. addressSelect may
        // also sit in addresses, so a new object replaces it and the list entry stays intact.
        addressSelect = new Address();
        btnConfirm.setVisibility(View.GONE);
    }

    //添加地图中心指针
    private void addMarker() {
        // The pin is placed at the pixel where the camera target currently is and then fixed by
        // pixels, so it stays at that spot on screen while the map pans beneath it.
        LatLng target = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(target);
        // Later location fixes reuse the existing pin instead of adding another.
        if (screenMarker == null) {
            screenMarker = aMap.addMarker(new MarkerOptions()
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
            screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        }
    }

    //选中某地址
    private void selectAddress(Address address) {
        // Only the camera moves here. The list refresh and forced ordering follow from
        // onCameraChangeFinish once the animation ends, using the isForceSelect flag set by the
        // caller.
        addressSelect = address;
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(addressSelect.getLatLng(), 16, 0, 0)));
    }

    //隐藏或者显示地图
    private void hideOrShowMap(boolean show) {
        // Both animators start from the current height, so a show or hide that interrupts another
        // begins where the layout is now. Only one of the two is ever started.
        if (!show && mapHeight == 0) mapHeight = rlMapView.getHeight();
        ValueAnimator valueAnimatorHide = ValueAnimator.ofInt(rlMapView.getHeight(), 0);
        ValueAnimator valueAnimatorShow = ValueAnimator.ofInt(rlMapView.getHeight(), mapHeight);
        valueAnimatorHide.setDuration(500);
        valueAnimatorShow.setDuration(500);
        // On each animation frame the new height is written into the layout params and a layout
        // pass is requested.
        valueAnimatorShow.addUpdateListener((valueAnimator) -> {
            int value = (int) valueAnimator.getAnimatedValue();
            rlMapView.getLayoutParams().height = value;
            rlMapView.requestLayout();
        });
        valueAnimatorHide.addUpdateListener((valueAnimator) -> {
            int value = (int) valueAnimator.getAnimatedValue();
            rlMapView.getLayoutParams().height = value;
            rlMapView.requestLayout();
        });
        if (show) {
            // Showing: transparent search bar, white field, cancel hidden, confirm visible again.
            llSearch.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            etSearch.setBackgroundResource(R.drawable.bg_corner_20dp_white);
            tvCancel.setVisibility(View.GONE);
            valueAnimatorShow.start();
            btnConfirm.setVisibility(View.VISIBLE);
        } else {
            // Hiding: opaque white bar, grey field and cancel shown; confirm keeps whatever
            // visibility it had.
            llSearch.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            etSearch.setBackgroundResource(R.drawable.bg_corner_20dp_grey);
            tvCancel.setVisibility(View.VISIBLE);
            valueAnimatorHide.start();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();//关闭
                break;
            case R.id.btn_confirm:
                // The caller receives the selection as "name" and "address" extras, with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("name", addressSelect.getName());
                intent.putExtra("address", addressSelect.getAddress());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_my_location:
                // 设置定位蓝点
                MyLocationStyle myLocationStyle = new MyLocationStyle();
                // Re-enabling location lets the change listener from initMap recentre the map on
                // the next fix.
                myLocationStyle.showMyLocation(false);
                myLocationStyle.myLocationType(0);
                aMap.setMyLocationStyle(myLocationStyle);
                aMap.setMyLocationEnabled(true);
                break;
            case R.id.tv_cancel:
                // Clearing the text fires afterTextChanged with an empty keyword, which only
                // rebinds the rows. The POI search around latLng then rebuilds the list for the
                // current centre.
                etSearch.setText("");
                hideOrShowMap(true);
                InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);
                if (latLng != null) getAddressFromCoordinate(latLng);
                break;
        }
    }

    //显示高亮字符串
    private void setTextColor(TextView textView, String keyWords, String str) {
        SpannableString spannable = new SpannableString(str);
        // Pattern.quote makes the keyword match literally, so characters such as ( or . in it do
        // not act as regex syntax.
        Pattern pattern = Pattern.compile(Pattern.quote(keyWords));
        Matcher matcher = pattern.matcher(spannable);
        // Every occurrence is coloured. For example, keyword 路 in 人民路北路 gives spans 2–3 and 4–5.
        // An empty keyword gives only zero-length matches, so nothing is coloured.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannable.setSpan(new ForegroundColorSpan(0xFF228AFB), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }

    //地址列表适配器
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_insurance_address, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            Address address = addresses.get(i);
            setTextColor(viewHolder.tvName, keyword, address.getName());
            viewHolder.tvAddress.setText(TextUtils.isEmpty(address.getAddress()) ? "" : address.getAddress());
            // A row is checked when its name equals the selection's name, so rows sharing a name
            // are all checked.
            if (address.getName().equals(addressSelect.getName())) {
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivCheck.setVisibility(View.GONE);
            }
            viewHolder.itemView.setOnClickListener((v) -> {
                // selectAddress is called first, but the flag is set in the same click, well
                // before the camera animation ends and the POI refresh reads it.
                selectAddress(address);
                isForceSelect = true;

                InputMethodManager imm = (InputMethodManager) InsuranceMapActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tvCancel.getWindowToken(), 0);

                hideOrShowMap(true);
                // Rebinding every row moves the check mark to the tapped row at once.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName, tvAddress;
            private ImageView ivCheck;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs each lifecycle call forwarded to it, here and in the three methods
        // below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }
}
