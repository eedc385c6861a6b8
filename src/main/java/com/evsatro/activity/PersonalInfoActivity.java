/*
 * Lets a courier view and edit their profile: avatar, nickname, sex, phone, province/city/county,
 * common address and tag. Changes are then posted to the update endpoint. Fields are first filled
 * from the global RunFastApplication.mUser, and the file-verification card comes from a separate
 * GET. A main-looper handler downloads the area list once and hands the raw JSON to MyAsyncTask,
 * which builds the province spinner. Each province or city selection then rebuilds the spinner
 * below it from the same JSON. Address and avatar changes arrive as EventBus MessageEvents, so
 * registration in initView must be matched by the unregister in onDestroy.
 */
package com.evsatro.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpGetUtils;
import com.evsatro.http.HttpMethod;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.MessageEvent;
import com.evsatro.model.User;
import com.evsatro.normalMode.activities.SearchAddressActivity;
import com.evsatro.pic.ChoosePic;
import com.evsatro.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private CircleImageView ivAvatar;
    private EditText etNickName;
    private TextView tvSex;
    private TextView tvTel;
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private Spinner spinnerCounty;
    private TextView tvCommonAddress;
    private TextView tvIsBinding;
    private CardView cardFileInfo;
    private TextView tvFileInfo;
    private Button btnSave;

    /**
     * Working copies of the values sent by save(); they start from the global user and are
     * overwritten by the dialogs, spinners and EventBus callbacks.
     */
    private String user_name = "";
    private String tel = "";
    private String address = "";
    private String tag = "";
    /**
     * Area ids sent to the server, set only by the spinner listeners; countyId becomes "0" when
     * the chosen city has no counties.
     */
    private String cityId;
    private String countyId;
    private String sex = "";
    private String avatarUrl = "";
    private String provinceId;
    private ChoosePic mChoosePic;

    /**
     * Display names of the current spinner choices; each is "" while its spinner sits on the
     * placeholder at index 0, which makes save() refuse to submit.
     */
    private String strProvince = "";
    private String strCity = "";
    private String strCounty = "";
    /**
     * Each map goes from a display name to its area id, and each list backs a spinner with a
     * placeholder at index 0 that maps to "".
     */
    private HashMap<String, String> provinceMap;
    private ArrayList<String> provinceList;
    private HashMap<String, String> cityMap;
    private ArrayList<String> cityList;
    private HashMap<String, String> countyMap;
    private ArrayList<String> countyList;
    private Handler mHandler;
    /**
     * Request code passed to doHttp in save() and matched in onHttpRequest.
     */
    private final int UPDATE_COURIER = 1;
    private String areaInfoResult = "";
    /**
     * Spinner positions whose names equal the stored user's province, city and area names; they
     * stay 0, the placeholder, when nothing matches.
     */
    private int provinceTag;
    private int cityTag;
    private int countyTag;
    private User user;

    @Override
    protected void initView() {
        // Registered before any view exists so that address and avatar events posted by other
        // screens reach this instance on the main thread.
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_personal_info);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);

        etNickName = (EditText) findViewById(R.id.et_nick_name);

        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvSex.setOnClickListener(this);

        tvTel = (TextView) findViewById(R.id.tv_tel);

        spinnerProvince = (Spinner) findViewById(R.id.spinner_province);

        spinnerCity = (Spinner) findViewById(R.id.spinner_city);

        spinnerCounty = (Spinner) findViewById(R.id.spinner_county);

        tvCommonAddress = (TextView) findViewById(R.id.tv_common_address);
        tvCommonAddress.setOnClickListener(this);

        tvIsBinding = (TextView) findViewById(R.id.tv_is_binding);

        cardFileInfo = (CardView) findViewById(R.id.card_file_info);
        cardFileInfo.setOnClickListener(this);

        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        tvFileInfo = (TextView) findViewById(R.id.tv_file_info);

        tvTitle.setText("编辑资料");

    }

    @Override
    protected void initVariables() {

        // 初始化 handler
        initHandler();

        // Handles avatar picking and uploading; its result reaches setAvatar through EventBus, and
        // onActivityResult forwards picker results to it.
        mChoosePic = new ChoosePic(this, "https://www.company.example/uploadForKindeditor.php", "user", 0);

        provinceList = new ArrayList<String>();
        cityList = new ArrayList<String>();
        countyList = new ArrayList<String>();

        provinceMap = new HashMap<String, String>();
        cityMap = new HashMap<String, String>();
        countyMap = new HashMap<String, String>();

    }

    @Override
    protected void fetchData() {

        loadUserInfo();
        // Queues message 1 on the main-looper handler, which starts the area download;
        // loadUserInfo must already have set user, because setAddress and the city/county
        // listeners compare against RunFastApplication.mUser names.
        mHandler.sendEmptyMessageAtTime(1, 700);

        getFiles();

    }

    /**
     * Asks for the courier's file status and updates the verification label and the visibility of
     * the file card; a failure only shows a toast and leaves both as laid out.
     */
    private void getFiles() {

        showProgressDialog();
        OkHttpUtils.get()
                .url("https://api.courier.example/courier/courier/getCourierFile")
                .headers(CommonUtils.getHeader())
                .tag(PersonalInfoActivity.class)
                .build()
                .execute(new JSONCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        dismissProgressDialog();
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        // Any code other than 200 is treated as a business error, and the server's
                        // message is shown as is.
                        if (response.getIntValue("code") != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            JSONObject jsonObject = response.getJSONObject("data");
                            String attestation = jsonObject.getString("attestation");
                            // Only "1" (red, unverified) and "2" (grey, verified) change the
                            // label; any other value leaves its text and colour untouched.
                            if ("1".equals(attestation)) {
                                tvFileInfo.setTextColor(PersonalInfoActivity.this.getResources().getColor(R.color.text_red));
                                tvFileInfo.setText("未认证");
                            } else if ("2".equals(attestation)) {
                                tvFileInfo.setTextColor(PersonalInfoActivity.this.getResources().getColor(R.color.text_grey));
                                tvFileInfo.setText("已认证");
                            }

                            // "1" shows the file card and "-1" hides it; other values keep the
                            // layout's visibility.
                            String teamSetField = jsonObject.getString("team_set_field");
                            if ("1".equals(teamSetField)) {
                                cardFileInfo.setVisibility(View.VISIBLE);
                            } else if ("-1".equals(teamSetField)) {
                                cardFileInfo.setVisibility(View.GONE);
                            }
                        }

                    }
                });
    }

    /**
     * Copies the global user into the views and working fields; the stored photo is a relative
     * path, so the server host is prepended only for loading while avatarUrl keeps the bare path.
     */
    private void loadUserInfo() {
        user = RunFastApplication.mUser;
        Glide.with(this).load("http://images.courier.example" + user.getPhoto()).dontAnimate().placeholder(R.drawable.avatar_default)
                .error(R.drawable.avatar_default).into(ivAvatar);
        avatarUrl = user.getPhoto();
        user_name = user.getUser_name();
        etNickName.setText(user.getUser_name());
        // Only "1" and "2" set sex; any other stored value leaves sex at "", so save() rejects the
        // form until a choice is made in the dialog.
        switch (user.getSex()) {
            case "1":
                tvSex.setText("男");
                sex = "1";
                break;
            case "2":
                tvSex.setText("女");
                sex = "2";
                break;
        }

        tvTel.setText(user.getTel());
        tel = user.getTel();
        tvCommonAddress.setText(user.getAddress());
        address = user.getAddress();
        tag = user.getTag();

        // "1" in bind_wx shows bound in green; any other value shows unbound in red.
        tvIsBinding.setText(user.getBind_wx().equals("1") ? "已绑定" : "未绑定");
        tvIsBinding.setTextColor(user.getBind_wx().equals("1") ? getResources().getColor(R.color.text_green) : getResources().getColor(R.color.text_red));

    }

    /**
     * Handles results of doHttp calls; null responses and non-200 codes end with a toast, so the
     * screen stays open for another try.
     */
    @Override
    protected void onHttpRequest(int requestCode, JSONObject response) {
        super.onHttpRequest(requestCode, response);

        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }

        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }

        // After a successful update, a getUserInfo event is posted before finishing, for
        // subscribers that refresh the user.
        if (requestCode == UPDATE_COURIER) {
            CommonUtils.toast("配送员信息修改成功！");
            EventBus.getDefault().post(new MessageEvent("getUserInfo"));
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaving is blocked while the global user has no address; the check reads
                // RunFastApplication.mUser, not the local address field, so choosing an address
                // here does not by itself unblock it.
                if (RunFastApplication.mUser.getAddress() == null || RunFastApplication.mUser.getAddress().isEmpty()) {
                    CommonUtils.toast("请完善资料");
                    return;
                }

                finish();
                break;
            case R.id.iv_avatar:
                mChoosePic.getPic();
                break;
            case R.id.tv_sex:
                final String[] sexItems = new String[]{"男", "女"};
                // Dialog index 0 maps to sex "1" and index 1 to "2", the same codes loadUserInfo
                // reads.
                new AlertDialog.Builder(this).setItems(sexItems, (dialog, which) -> {
                    tvSex.setText(sexItems[which]);
                    switch (which) {
                        case 0:
                            sex = "1";
                            break;
                        case 1:
                            sex = "2";
                            break;
                    }
                }).show();
                break;
            case R.id.tv_common_address:
                // The address search needs a city name, so a city must be picked first; the result
                // returns through the setAddress(MessageEvent) subscriber.
                if (strCity.isEmpty()) {
                    CommonUtils.toast("请选择城市");
                    return;
                }
                Intent intent = new Intent(this, SearchAddressActivity.class);
                intent.putExtra("city", strCity);
                intent.putExtra("from", "PersonalInfoActivity");
                startActivity(intent);
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.card_file_info:
                Intent intent1 = new Intent(this, FileInfoActivity.class);
                startActivity(intent1);
                break;
        }
    }

    private void save() {
        user_name = etNickName.getText().toString().trim();
        // Every listed field must be filled; strProvince/strCity/strCounty are "" while their
        // spinner is on the placeholder, so a placeholder choice blocks saving.
        if (user_name.isEmpty() || tel.isEmpty() || strProvince.isEmpty() || strCity.isEmpty() || strCounty.isEmpty()
                || address == null || address.isEmpty() || tag == null || tag.isEmpty() || sex.isEmpty()) {
            CommonUtils.toast("请将信息填写完整");
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("user_name", user_name);
        map.put("sex", sex);
        map.put("tel", tel);
        // Ids, not display names, are sent for the area fields; they come from the maps through
        // the spinner listeners.
        map.put("province", provinceId);
        map.put("city", cityId);
        map.put("area", countyId);
        map.put("photo", avatarUrl);
        map.put("address", address);
        map.put("tag", tag);
        CommonUtils.tag("TAG", map.toString());
        doHttp(UPDATE_COURIER, HttpMethod.POST, "https://api.courier.example/api/courier/updateCourier", map, PersonalInfoActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are dropped; any other result goes to ChoosePic, whatever its request
        // code.
        if (resultCode != RESULT_CANCELED) {
            mChoosePic.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initHandler() {
        synchronized (this) {
            // Bound to the main looper, so spinner and adapter work in handleMessage runs on the
            // UI thread. Message 1 downloads the area data, 2 parses it and then falls through
            // into 20, and 20 applies the saved spinner positions.
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (HttpGetUtils.isOpenNetwork(PersonalInfoActivity.this)) {
                                areaInfoResult = "";
                                // isone stays true once a request has been sent and is cleared
                                // only in onError, so a later message 1 never fetches the area
                                // list again unless the previous attempt failed.
                                if (isone) {
                                    return;
                                }
                                isone = true;
                                OkHttpUtils.get().url("https://api.courier.example/api/Area/getAreaInfo").headers(CommonUtils.getHeader()).tag(PersonalInfoActivity.class).build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        isone = false;
                                        CommonUtils.toast("网络异常");
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        // The raw response is kept and forwarded as message 2 so
                                        // that parsing and spinner setup happen in one place on
                                        // the handler.
                                        areaInfoResult = response;
                                        setSpinner(areaInfoResult);
                                    }
                                });

                            } else {
                                CommonUtils.toast("当前没有网络连接，请连接网络后重试！");
                            }
                            break;
                        case 2:
                            String areaResult = (String) msg.obj;
                            // Parsing of the province part happens in the task's onPreExecute,
                            // which runs right away inside execute(); the adapters are set later
                            // in onPostExecute.
                            MyAsyncTask myAsyncTask = new MyAsyncTask(areaResult);
                            myAsyncTask.execute();
                            // 继续执行 case 20，设置各下拉框的选中项
                        case 20:
                            // Selections are staggered, 500 ms for city and 1000 ms for county,
                            // because each lower spinner's adapter is only built inside the upper
                            // spinner's selection listener. setAddress sends message 20 again
                            // after 300 ms to reapply them once the province adapter is in place.
                            spinnerProvince.setSelection(provinceTag, false);
                            spinnerProvince.postInvalidate();
                            new Handler().postDelayed(() -> {
                                spinnerCity.setSelection(cityTag, false);
                                spinnerCity.postInvalidate();
                            }, 500);
                            new Handler().postDelayed(() -> {
                                spinnerCounty.setSelection(countyTag, false);
                                spinnerCounty.postInvalidate();
                            }, 1000);
                            break;
                    }

                }
            };
        }


    }

    /**
     * Wraps the area JSON in message 2 for the handler.
     */
    private void setSpinner(String areaResult) {
        Message message = Message.obtain();
        message.what = 2;
        message.obj = areaResult;
        mHandler.sendMessage(message);
    }

    /**
     * 获取省份的名称和编码
     */
    private void shengShi(String areaJson) {
        // Placeholder first, so position 0 of the province spinner always maps to an empty id.
        provinceMap.put("省份", "");
        provinceList.add("省份");
        try {
            org.json.JSONObject jsonObject = new org.json.JSONObject(areaJson);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = jsonObject.getString(key);
                // Each key/value of the province object is an id mapped to a name, stored reversed
                // so names can be looked up. For example {"p1":"A"} gives provinceList ["省份","A"]
                // and provinceMap {"省份":"", "A":"p1"}; list order follows the JSONObject's key
                // iteration.
                provinceMap.put(value, key);
                provinceList.add(value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //匹配地址
    private void setAddress() {
        // Finds the position of the user's stored province name; if names repeat, the last match
        // wins.
        if (provinceList != null && !provinceList.isEmpty()) {
            for (int i = 0; i < provinceList.size(); i++) {
                if (RunFastApplication.mUser.getProvince_name().equals(provinceList.get(i))) {
                    provinceTag = i;
                }
            }
        }
        // Sends message 20 after 300 ms to apply provinceTag, cityTag and countyTag to the
        // spinners now that the province adapter exists.
        mHandler.sendEmptyMessageDelayed(20, 300);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAddress(MessageEvent event) {
        // Both handlers receive every MessageEvent, so each filters on its action string; s1 is
        // the address text and s2 the tag sent with it.
        if (event.action.equals("PersonalInfoActivity.setAddress")) {
            tvCommonAddress.setText(event.s1);
            address = event.s1;
            tag = event.s2;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAvatar(MessageEvent event) {
        // 上传失败时 s1 为空，保留原头像
        if (event.action.equals("PersonalInfoActivity.setAvatar") && !event.s1.isEmpty()) {
            avatarUrl = event.s1;
            ivAvatar.setImageBitmap(event.bitmap);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels getFiles and the area request, which share this class as tag.
        OkHttpUtils.getInstance().cancelTag(PersonalInfoActivity.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: exit is refused while the global user's address is null or
        // empty.
        if (RunFastApplication.mUser.getAddress() == null || RunFastApplication.mUser.getAddress().isEmpty()) {
            CommonUtils.toast("请完善资料");
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and resume to the analytics SDK, paired with onPause.
        MobclickAgent.onPageStart("PersonalInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalInfoActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Guard for the one-time area download in the handler's message 1.
     */
    private boolean isone = false;

    /**
     * Turns the area JSON into the three linked spinners. The province object feeds the first
     * spinner, and the city object, keyed by province id and then by city id, feeds the others.
     * doInBackground does nothing, so parsing runs on the thread that called execute() and the
     * adapters are built on the main thread.
     */
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {


        private String areaResult;

        public MyAsyncTask(String areaResult) {
            this.areaResult = areaResult;
        }

        @Override
        protected Void doInBackground(Void... params) {

            return null;
        }

        @Override
        protected void onPreExecute() {
            // provinceList is cleared before shengShi refills it, so a second run does not repeat
            // entries; the maps are only added to.
            if (areaResult != "") {
                try {
                    org.json.JSONObject jsonobject = new org.json.JSONObject(areaResult);
                    if (jsonobject.getInt("code") == 200) {
                        if (provinceList != null) {
                            provinceList.clear();
                        }
                        String result2 = jsonobject.getJSONObject("data").getJSONObject("province").toString();
                        shengShi(result2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The adapter wraps provinceList directly, so it shows whatever shengShi left in that
            // list.
            ArrayAdapter<String> aa = new ArrayAdapter<String>(PersonalInfoActivity.this,
                    android.R.layout.simple_spinner_item, provinceList);
            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerProvince.setAdapter(aa);
            spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    try {
                        // Position 0 gives the "" id of the placeholder, which is then looked up
                        // in the city object.
                        String province_id = provinceMap.get(provinceList.get(pos));
                        provinceId = "";
                        provinceId = province_id;
                        strProvince = "";
                        strProvince = pos == 0 ? "" : provinceList.get(pos);

                        if (cityList != null) {
                            cityList.clear();
                        }
                        // cityList is emptied and starts again with its placeholder on each
                        // province change. For the placeholder province, getJSONArray("") throws,
                        // the catch logs it, and the city spinner keeps its old adapter.
                        cityMap.put("城市", "");
                        cityList.add("城市");
                        org.json.JSONObject jsonobject = new org.json.JSONObject(areaResult);
                        org.json.JSONObject city = jsonobject.getJSONObject("data").getJSONObject("city");
                        // Each entry of the array holds area_name and area_id; the city's id is
                        // also the key for its county array in the same city object.
                        JSONArray result1 = city.getJSONArray(province_id);

                        if (result1 != null) {
                            for (int i = 0; i < result1.length(); i++) {
                                String cityString = result1.getJSONObject(i).getString("area_name");
                                String city_id = result1.getJSONObject(i).getString("area_id");
                                cityMap.put(cityString, city_id);
                                cityList.add(cityString);
                            }
                            if (cityList != null && !cityList.isEmpty()) {
                                for (int i = 0; i < cityList.size(); i++) {
                                    // Position of the user's stored city name, used by message 20;
                                    // the last match wins.
                                    if (RunFastApplication.mUser.getCity_name().equals(cityList.get(i))) {
                                        cityTag = i;
                                    }
                                }
                            }
                            ArrayAdapter<String> aa = new ArrayAdapter<String>(PersonalInfoActivity.this,
                                    android.R.layout.simple_spinner_item, cityList);
                            aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCity.setAdapter(aa);
                            spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                    // Rebuilds the county list for the chosen city; countyId and
                                    // strCounty reset so that a stale county cannot be saved with
                                    // a new city.
                                    if (countyList != null) {
                                        countyList.clear();
                                    }
                                    countyId = "";
                                    strCounty = "";
                                    String cityName = cityList.get(pos);
                                    cityId = "";
                                    cityId = cityMap.get(cityName);
                                    strCity = "";
                                    strCity = pos == 0 ? "" : cityName;

                                    countyMap.put("区/县", "");
                                    countyList.add("区/县");
                                    try {
                                        // optJSONArray returns null for a missing key, as with the
                                        // city placeholder's "" id, leaving only the county
                                        // placeholder.
                                        JSONArray county = city.optJSONArray(cityMap.get(cityName));
                                        if (county != null && county.length() > 0) {
                                            for (int i = 0; i < county.length(); i++) {
                                                String countyString = county.getJSONObject(i).getString("area_name");
                                                String county_id = county.getJSONObject(i).getString("area_id");
                                                if (countyString != null && !countyString.isEmpty()) {
                                                    countyList.add(countyString);
                                                }
                                                if (county_id != null && !county_id.isEmpty()) {
                                                    countyMap.put(countyString, county_id);
                                                }
                                            }
                                        }

                                        if (countyList != null && !countyList.isEmpty()) {
                                            for (int i = 0; i < countyList.size(); i++) {
                                                if (RunFastApplication.mUser.getArea_name().equals(countyList.get(i))) {
                                                    countyTag = i;
                                                }
                                            }
                                        }

                                        // A city without counties leaves just the placeholder;
                                        // countyId is then "0" so save() still has an id to send.
                                        if (countyList == null || countyList.size() <= 1) {
                                            countyId = "0";
                                        }

                                        ArrayAdapter<String> aa = new ArrayAdapter<String>(PersonalInfoActivity.this,
                                                android.R.layout.simple_spinner_item, countyList);
                                        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinnerCounty.setAdapter(aa);
                                        spinnerCounty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                                countyId = "";
                                                // With only the placeholder left, position 0 yields
                                                // id "0" and strCounty becomes "区/县", so save()
                                                // accepts a city without counties. With real
                                                // counties, position 0 yields strCounty "" and
                                                // blocks saving.
                                                countyId = countyList.size() <= 1 ? "0" : countyMap.get(countyList.get(pos));
                                                strCounty = "";
                                                strCounty = pos == 0 && countyList.size() > 1 ? "" : countyList.get(pos);
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) {

                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Runs after the province adapter is attached, so provinceTag can be applied by the
            // delayed message 20.
            setAddress();
        }

    }


}
