/*
 * Searches the courier's orders by typed text and lets the courier act on each result: grab,
 * accept, deny, mark arrival, leave for delivery, confirm delivery, call, message or navigate. A
 * search posts the query, replaces the shared orders list with the parsed results and refreshes
 * the load-more wrapper. The first non-empty result also starts a once-per-second timer that asks
 * the wrapper to count down. Row callbacks from OrderAdapter and button callbacks from the dialogs
 * all index into that same list by position and then post to the server, and most success paths
 * rerun searchOrders to reload it. Arrive, leave and deliver requests that come back with code 214
 * show a warning and, if the user continues, resend the same request with a force flag set.
 */
package com.evsatro.normalMode.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.HttpMethod;
import com.evsatro.http.JSONCallBack;
import com.evsatro.model.Order;
import com.evsatro.normalMode.adapters.OrderAdapter;
import com.evsatro.normalMode.views.OrderDialog;
import com.evsatro.normalMode.views.PicCertificateDialog;
import com.evsatro.normalMode.views.ReceiptMoneyQRDialog;
import com.evsatro.normalMode.views.SendMessageNorDialog;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.evsatro.views.ReceiptCodeDialog;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * Implements four callback interfaces so that one activity handles row buttons from OrderAdapter,
 * buttons in OrderDialog, sends from SendMessageNorDialog and code confirmations from
 * ReceiptCodeDialog; all of them are wired back to this instance with setters.
 */
public class SearchOrderActivity extends BaseActivity implements OrderAdapter.IOrderViewsClick, OrderDialog.IOrderDialogClick, SendMessageNorDialog.OnClick, ReceiptCodeDialog.IReceiptCodeClick{

    /**
     * Passed to OrderAdapter at construction and only ever cleared and refilled, never reassigned,
     * so the adapter and every position-based callback below read the same list; changes show only
     * after a notify on the wrapper.
     */
    private List<Order> orders = new ArrayList<>();
    private MaterialEditText etSearch;
    private Button btnCancel;
    private RecyclerView mRecyclerView;
    private LinearLayout llNoOrder;
    /**
     * Wraps orderAdapter and is the adapter actually attached to the RecyclerView, so all change
     * notifications and the countdown go through this wrapper rather than orderAdapter.
     */
    private LoadMoreWrapper adapter;
    private OrderAdapter orderAdapter;
    private ReceiptCodeDialog receiptCodeDialog;
    private PicCertificateDialog picCertificateDialog;

    /**
     * Created with the activity and set to null in onDestroy; the search callback checks for null
     * before scheduling, so a response that arrives after destruction does not touch a cancelled
     * timer.
     */
    private Timer timer = new Timer();
    /**
     * Guards the single schedule call: a java.util.TimerTask can be scheduled only once, and a
     * second schedule of timerTask would throw IllegalStateException, so this stays true after the
     * first successful search.
     */
    private boolean isTiming = false;
    private TimerTask timerTask;

    /**
     * Holds the most recently shown OrderDialog; grab and accept successes dismiss it when
     * visible, and onClose dismisses it, so it must be replaced each time a new dialog is shown.
     */
    private OrderDialog orderDialog;

    @Override
    protected void initView() {
        // The layout has to be inflated first because every findViewById below looks up views
        // inside it.
        setContentView(R.layout.activity_search_order);
        etSearch = findViewById(R.id.et_search);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(view -> finish());
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llNoOrder = findViewById(R.id.ll_no_order);

        // Only the keyboard's search action starts a query; returning true consumes that action,
        // while returning false for any other action leaves it to the default editor handling.
        etSearch.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i==EditorInfo.IME_ACTION_SEARCH){
                searchOrders();
                // Hides the soft keyboard after the request starts so the results list is not
                // covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initVariables() {
        // Needs initView to have run first, because it attaches the adapter to mRecyclerView; the
        // adapter receives the orders list itself, which is why searchOrders mutates the list in
        // place.
        orderAdapter = new OrderAdapter(orders, this);
        orderAdapter.setOnOrderViewsClick(this);
        adapter = new LoadMoreWrapper(orderAdapter);
        mRecyclerView.setAdapter(adapter);

        // Runs on the Timer's background thread, so changeAdapter must post the countdown to the
        // UI thread; the task is created once here and scheduled only after the first non-empty
        // search.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                changeAdapter();
            }
        };
    }

    /**
     * Left empty because nothing is loaded until the user submits a search.
     */
    @Override
    protected void fetchData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the last query whenever the activity comes back to the front with text still in
        // the box, so the list reflects changes made in screens opened from here; an empty box
        // skips the request.
        if(!TextUtils.isEmpty(etSearch.getText().toString())){
            searchOrders();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any further runs of timerTask; nulling the field lets the search
        // callback see that scheduling is no longer allowed, since scheduling on a cancelled Timer
        // throws IllegalStateException.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        isTiming = false;
        super.onDestroy();
    }

    /**
     * Counts down only when the wrapper reports more than one item: a count of 1 gives 0 and is
     * skipped, a count of 3 gives 2 and proceeds. The call is marshalled to the UI thread because
     * this runs from the timer.
     */
    private void changeAdapter(){
        if(adapter.getItemCount()-1>0){
            runOnUiThread(() -> adapter.countDownTime());
        }
    }

    /**
     * Posts the search box text with the common headers and this activity's class as the request
     * tag; the progress dialog shown here is dismissed on every callback path.
     */
    private void searchOrders(){
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.dispatch-service.example/courier/order/listSearchSendingOrders")
                .headers(CommonUtils.getHeader())
                .tag(SearchOrderActivity.class)
                .addParams("search",etSearch.getText().toString())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        // A null object is handled the same way as a transport error, so the list
                        // keeps its previous contents.
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // A non-200 code shows the server's message and leaves the current list
                        // and the no-order view as they were.
                        if (object.getIntValue("code") != 200) {
                            CommonUtils.toast(object.getString("message"));
                        }else {
                            // The list is cleared and the wrapper notified before parsing, so an
                            // empty result leaves no stale rows behind the no-order view.
                            orders.clear();
                            adapter.notifyDataSetChanged();
                            List<Order> tempOrders = JSON.parseArray(object.getString("data"),Order.class);
                            // With zero results the empty-state view is shown and the method
                            // returns early, so the timer is not started by an empty search.
                            if(tempOrders.size()==0){
                                llNoOrder.setVisibility(View.VISIBLE);
                                return;
                            }
                            llNoOrder.setVisibility(View.GONE);
                            orders.addAll(tempOrders);

                            // A second notify is needed because the first one only reflected the
                            // cleared list, not the newly added orders.
                            adapter.notifyDataSetChanged();
                            // Starts the countdown once: the first tick fires after 1000 ms and
                            // then every 1000 ms until onDestroy cancels the timer.
                            if(!isTiming&&timer!=null){
                                timer.schedule(timerTask, 1000, 1000);
                                isTiming = true;
                            }
                        }
                    }
                });

    }

    /**
     * Request codes handed to doHttp and returned to onHttpRequest, where they select which
     * success branch runs; the three values must stay distinct.
     */
    private final int GRAB_ORDER = 8;
    private final int ACCEPT_ORDER = 9;
    private final int DENY_ORDER = 10;

    @Override
    protected void onHttpRequest(int requestCode, JSONObject object) {
        dismissProgressDialog();
        if(object==null){
            CommonUtils.toast("网络异常");
            return;
        }
        if(object.getIntValue("code")!=200){
            CommonUtils.toast(object.getString("message"));
            return;
        }
        switch (requestCode){
            case GRAB_ORDER:
                // The visibility check is needed because grab and accept can also start from row
                // buttons when no dialog is open, or after the dialog was already closed.
                if(orderDialog!=null&&orderDialog.isVisible()){
                    orderDialog.dismiss();
                }
                CommonUtils.toast("抢单成功");
                searchOrders();
                break;
            case ACCEPT_ORDER:
                if(orderDialog!=null&&orderDialog.isVisible()){
                    orderDialog.dismiss();
                }
                CommonUtils.toast("收单成功");
                searchOrders();
                break;
            // Deny starts only from row buttons in this activity, so there is no dialog to dismiss
            // here.
            case DENY_ORDER:
                CommonUtils.toast("拒单成功");
                searchOrders();
                break;
        }
    }

    @Override
    public void onClickContent(int position) {
        // Builds a fresh OrderDialog for the tapped order; the delay-time callback writes back
        // into that list entry, which is the value onGrabOrder later compares against the user's
        // setting.
        orderDialog = new OrderDialog();
        orderDialog.setOnOrderDialogClick(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("order",orders.get(position));
        orderDialog.setArguments(bundle);
        orderDialog.setDelayTime(i -> orders.get(position).setDelayTime(i));
        orderDialog.show(getSupportFragmentManager(),"OrderDetailsDialog");
    }

    @Override
    public void onGrabOrder(int position) {
        // Grabs right away only when the order's delay time equals the user's delayed_grab_order
        // value; for example, 30 and 30 post the grab, while 30 and 10 open the detail dialog
        // instead, where its delay-time callback can update the order.
        if(RunFastApplication.mUser.getDelayed_grab_order()==orders.get(position).getDelayTime()){
            showProgressDialog();
            HashMap<String,String> param =new HashMap<>();
            param.put("order_id",orders.get(position).getOrder_id());
            doHttp(GRAB_ORDER,HttpMethod.POST,"https://api.dispatch-service.example/api/courierOrder/grabOrder",param,SearchOrderActivity.class);
        } else {
            orderDialog = new OrderDialog();
            orderDialog.setOnOrderDialogClick(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("order",orders.get(position));
            orderDialog.setArguments(bundle);
            orderDialog.setDelayTime(i -> orders.get(position).setDelayTime(i));
            orderDialog.show(getSupportFragmentManager(),"OrderDetailsDialog");
        }
    }

    @Override
    public void onAcceptOrder(int position) {
        // Accept and deny post the order id through doHttp with their own request codes; the
        // result comes back through onHttpRequest.
        showProgressDialog();
        HashMap<String,String> param =new HashMap<>();
        param.put("order_id",orders.get(position).getOrder_id());
        doHttp(ACCEPT_ORDER,HttpMethod.POST,"https://api.dispatch-service.example/api/courierOrder/acceptOrder",param,SearchOrderActivity.class);
    }

    @Override
    public void onDenyOrder(int position) {
        showProgressDialog();
        HashMap<String,String> param =new HashMap<>();
        param.put("order_id",orders.get(position).getOrder_id());
        doHttp(DENY_ORDER,HttpMethod.POST,"https://api.dispatch-service.example/api/courierOrder/denyOrder",param,SearchOrderActivity.class);
    }

    @Override
    public void onArriveOrder(int position) {
        showProgressDialog();
        HashMap<String,String> param =new HashMap<>();
        param.put("order_id",orders.get(position).getOrder_id());
        // Delegates to arriveOrder with the force flag off, so the first attempt lets the server
        // decide whether the courier is in range.
        arriveOrder(position, false);
    }

    /**
     * Sends the order id, the courier position as "longitude,latitude" (for example 113.2 and 23.1
     * give "113.2,23.1"), and is_force_arrive as "1" or "0". Code 200 reloads the list, 214 asks
     * before retrying with force, and any other code shows the server message.
     */
    private void arriveOrder(int position, boolean isForce){
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.dispatch-service.example/api/courierOrder/arriveOrder2")
                .headers(CommonUtils.getHeader())
                .tag(SearchOrderActivity.class)
                .addParams("order_id", orders.get(position).getOrder_id())
                .addParams("courier_tag", RunFastApplication.longitude+","+RunFastApplication.latitude)
                .addParams("is_force_arrive",isForce?"1":"0")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if(object==null){
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if(object.getIntValue("code")==200){
                            CommonUtils.toast("成功");
                            searchOrders();
                        }else if(object.getIntValue("code")==214){
                            AlertDialog alertDialog = new AlertDialog.Builder(SearchOrderActivity.this)
                                    .setTitle("提示")
                                    .setMessage("未在到店取货范围内，继续操作将标记异常订单")
                                    .setPositiveButton("继续", (dialog, which) -> {
                                        // The retry reuses the captured position and reads the
                                        // order from the list again when the button is pressed; it
                                        // shows its own progress dialog before the request.
                                        arriveOrder(position, true);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
                        }else{
                            CommonUtils.toast(object.getString("message"));
                        }
                    }
                });
    }

    @Override
    public void onLeaveSendOrder(int position) {
        // First attempt with the force flag off; a 214 reply leads to the forced retry inside
        // leaveSendOrder.
        leaveSendOrder(position, false);
    }

    /**
     * Same request pattern as arriveOrder, but the force flag is sent as is_force_leave; the
     * current location is read again on each call, so a forced retry sends the newer position.
     */
    private void leaveSendOrder(int position, boolean isForce){

        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.dispatch-service.example/api/courierOrder/leaveSendOrder2")
                .headers(CommonUtils.getHeader())
                .tag(SearchOrderActivity.class)
                .addParams("order_id", orders.get(position).getOrder_id())
                .addParams("courier_tag", RunFastApplication.longitude+","+RunFastApplication.latitude)
                .addParams("is_force_leave",isForce?"1":"0")
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if(object==null){
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if(object.getIntValue("code")==200){
                            CommonUtils.toast("成功");
                            searchOrders();
                        }else if(object.getIntValue("code")==214){
                            AlertDialog alertDialog = new AlertDialog.Builder(SearchOrderActivity.this)
                                    .setTitle("提示")
                                    .setMessage("未在离店配送范围内，继续操作将标记异常订单")
                                    .setPositiveButton("继续", (dialog, which) -> {
                                        leaveSendOrder(position, true);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
                        }else{
                            CommonUtils.toast(object.getString("message"));
                        }
                    }
                });
    }

    @Override
    public void onOverOrder(int position) {
        // Asks for confirmation first; after that there are three paths. Orders with
        // need_calc_status "1" open AddOrderInfoActivity with id and price and send nothing here.
        // A non-zero picture_proof opens PicCertificateDialog, whose callback calls sendOrder.
        // Otherwise sendOrder runs directly.
        AlertDialog alertDialog = new AlertDialog.Builder(SearchOrderActivity.this)
                .setTitle("确认送达")
                .setMessage("请确认是否已送达指定位置？")
                .setPositiveButton("确认", (dialog, which) -> {
                    dialog.dismiss();
                    // Comparing from the literal means a null status simply counts as not "1".
                    if("1".equals(orders.get(position).getNeed_calc_status())){
                        Intent intent = new Intent(this, AddOrderInfoActivity.class);
                        intent.putExtra("order_id",orders.get(position).getOrder_id());
                        intent.putExtra("order_price",orders.get(position).getOrder_price());
                        startActivity(intent);
                        return;
                    }
                    if (RunFastApplication.mUser.getPicture_proof()!=0){
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id",orders.get(position).getOrder_id());
                        picCertificateDialog = PicCertificateDialog.newInstance(bundle);
                        picCertificateDialog.setIPicCertificate(() -> sendOrder(position, false));
                        picCertificateDialog.show(getSupportFragmentManager(),"PicCertificateDialog");
                    }else {
                        sendOrder(position, false);
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Posts delivery with the order id, location and is_force_over. Code 202 opens
     * ReceiptCodeDialog with the position in its bundle, and that dialog reports back through
     * onConfirm; code 214 offers a forced retry.
     */
    private void sendOrder(int position, boolean isForce){
        showProgressDialog();
        Map<String,String> params = new HashMap<>();
        params.put("order_id",orders.get(position).getOrder_id());
        params.put("courier_tag",RunFastApplication.longitude+","+ RunFastApplication.latitude);
        params.put("is_force_over",isForce?"1":"0");
        OkHttpUtils.post()
                .url("https://api.dispatch-service.example/courier/order/overOrder2")
                .headers(CommonUtils.getHeader())
                .tag(SearchOrderActivity.class)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if(object==null){
                            CommonUtils.toast("网络异常");
                            return;
                        }

                        if (object.getIntValue("code") == 200) {
                            CommonUtils.toast("送达成功");
                            searchOrders();
                        } else if (object.getIntValue("code")==202){
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            // Stored in the field because receiptCodeConfirm later dismisses this
                            // dialog or writes an error into it.
                            receiptCodeDialog = ReceiptCodeDialog.newInstance(bundle);
                            receiptCodeDialog.setIReceiptClick(SearchOrderActivity.this);
                            receiptCodeDialog.show(getSupportFragmentManager(), "ReceiptCodeDialog");
                        } else if(object.getIntValue("code")==214){
                            AlertDialog alertDialog = new AlertDialog.Builder(SearchOrderActivity.this)
                                    .setTitle("提示")
                                    .setMessage("未在确认送达范围内，继续操作将标记异常订单")
                                    .setPositiveButton("继续", (dialog, which) -> {
                                        sendOrder(position, true);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
                        } else{
                            CommonUtils.toast(object.getString("message"));
                        }
                    }
                });
    }

    @Override
    public void onConfirm(int position, String receiveCode) {
        // Called by ReceiptCodeDialog with the position it was given and the code the user typed;
        // the first attempt is not forced.
        receiptCodeConfirm(position, receiveCode, false);
    }

    /**
     * Sends the same delivery request as sendOrder plus receive_code. This relies on
     * receiptCodeDialog having been set by sendOrder's code-202 branch; on success it is
     * dismissed, and other codes besides 214 put the server message into the dialog instead of a
     * toast, so the user can type the code again.
     */
    private void receiptCodeConfirm(int position, String receiveCode, boolean isForce){
        showProgressDialog();

        Map<String,String> params = new HashMap<>();
        params.put("order_id",orders.get(position).getOrder_id());
        params.put("receive_code",receiveCode);
        params.put("courier_tag",RunFastApplication.longitude+","+ RunFastApplication.latitude);
        params.put("is_force_over",isForce?"1":"0");

        OkHttpUtils.post()
                .url("https://api.dispatch-service.example/courier/order/overOrder2")
                .headers(CommonUtils.getHeader())
                .tag(SearchOrderActivity.class)
                .params(params)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        if(object==null){
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (object.getIntValue("code") == 200) {
                            CommonUtils.toast("送达成功");
                            receiptCodeDialog.dismiss();
                            searchOrders();
                        } else if(object.getIntValue("code")==214){
                            AlertDialog alertDialog = new AlertDialog.Builder(SearchOrderActivity.this)
                                    .setTitle("提示")
                                    .setMessage("未在确认送达范围内，继续操作将标记异常订单")
                                    .setPositiveButton("继续", (dialog, which) -> {
                                        // The forced retry keeps the code the user already
                                        // entered, so the receipt dialog stays open until a 200
                                        // reply.
                                        receiptCodeConfirm(position, receiveCode, true);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
                        } else {
                            receiptCodeDialog.setErrorMessage(object.getString("message"));
                        }
                    }
                });
    }

    @Override
    public void onSendVoice(int position) {
        // Uses a plain StringCallback and parses the body here, so a body that is not valid JSON
        // is reported with the same network-error toast as a failed request.
        showProgressDialog();
        OkHttpUtils.post()
                .url("https://api.dispatch-service.example/courier/sms/sendReceiveCodeVoice")
                .headers(CommonUtils.getHeader())
                .tag(SearchOrderActivity.class)
                .addParams("order_id",orders.get(position).getOrder_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        dismissProgressDialog();
                        try {
                            JSONObject object = JSON.parseObject(response);
                            if(object.getIntValue("code")==200){
                                CommonUtils.toast("发送成功");
                            }else {
                                CommonUtils.toast(object.getString("message"));
                            }
                        }catch (JSONException ex){
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }

    @Override
    public void onImageBrowser() {

    }

    @Override
    public void onLookAddress(int position) {
        // Passes the whole Serializable order to LookAddressActivity rather than only its id.
        Intent intent = new Intent(this, LookAddressActivity.class);
        intent.putExtra("order", orders.get(position));
        startActivity(intent);
    }

    @Override
    public void onNavigateStart(Order order) {
        // The pickup side passes get_tag and get_address with isgetorder 1; onNavigateEnd uses the
        // customer fields with isgetorder 2, so DaoHangActivity receives the same keys in both
        // cases.
        String get_tag = order.getGet_tag();
        Intent intent = new Intent(SearchOrderActivity.this, DaoHangActivity.class);
        DaoHangActivity.putPosition(intent, get_tag);
        intent.putExtra("isgetorder", 1);
        intent.putExtra("address", order.getGet_address());
        startActivity(intent);
    }

    @Override
    public void onNavigateEnd(Order order) {
        String customer_tag = order.getCustomer_tag();
        Intent intent = new Intent(SearchOrderActivity.this, DaoHangActivity.class);
        DaoHangActivity.putPosition(intent, customer_tag);
        intent.putExtra("isgetorder", 2);
        intent.putExtra("address", order.getCustomer_address());
        intent.putExtra("isgetorder", 2);
        startActivity(intent);
    }

    @Override
    public void onDialogGrab(Order order) {
        showProgressDialog();
        HashMap<String,String> param =new HashMap<>();
        param.put("order_id",order.getOrder_id());
        doHttp(GRAB_ORDER,HttpMethod.POST,"https://api.dispatch-service.example/api/courierOrder/grabOrder",param,SearchOrderActivity.class);
    }

    @Override
    public void onDialogAccept(Order order) {
        showProgressDialog();
        HashMap<String,String> param =new HashMap<>();
        param.put("order_id",order.getOrder_id());
        doHttp(ACCEPT_ORDER,HttpMethod.POST,"https://api.dispatch-service.example/api/courierOrder/acceptOrder",param,SearchOrderActivity.class);
    }

    @Override
    public void onDialogImageBrowser() {

    }

    @Override
    public void onShowReceiptMoneyQR(Order order) {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.getOrder_id());
        ReceiptMoneyQRDialog receiptCodeDialog = ReceiptMoneyQRDialog.newInstance(bundle);
        receiptCodeDialog.show(getSupportFragmentManager(), "ReceiptMoneyQRDialog");
    }

    /**
     * Kept so that sendMessage can close the dialog once the server accepts the notice.
     */
    private SendMessageNorDialog sendMessageNorDialog;
    @Override
    public void onSendMessage(int position) {
        Bundle bundle =new Bundle();
        bundle.putSerializable("order",orders.get(position));
        sendMessageNorDialog = SendMessageNorDialog.newInstance(bundle);
        sendMessageNorDialog.setOnClick(this);
        // Added through a transaction committed with state loss allowed, so showing it does not
        // throw if the activity state has already been saved; sendMessage closes it the same way.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(sendMessageNorDialog, "SendMessageNorDialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onContact(int position) {
        // When both numbers are empty, none of the later branches match, so only this toast
        // appears.
        if (orders.get(position).getCustomer_tel().isEmpty()&&orders.get(position).getGet_tel().isEmpty()) {
            CommonUtils.toast("没有商户和客户电话号码");
        }
        if (!orders.get(position).getCustomer_tel().isEmpty()&&!orders.get(position).getGet_tel().isEmpty()) {
            String[] items = new String[]{"商户电话：" + orders.get(position).getGet_tel(), "客户电话：" + orders.get(position).getCustomer_tel(), "取消"};
            String[] number = new String[]{orders.get(position).getGet_tel(), orders.get(position).getCustomer_tel()};
            new AlertDialog.Builder(this)
                    .setTitle("拨打电话")
                    .setItems(items, (dialog, which) -> {
                        if (which == 2) {
                            dialog.dismiss();
                            return;
                        }
                        CommonUtils.call(SearchOrderActivity.this,number[which]);
                        dialog.dismiss();
                    }).show();
        }

        if (orders.get(position).getCustomer_tel().isEmpty()&&!orders.get(position).getGet_tel().isEmpty()) {
            String[] items = new String[]{"商户电话：" + orders.get(position).getGet_tel(), "取消"};
            String[] number = new String[]{orders.get(position).getGet_tel()};
            new AlertDialog.Builder(this)
                    .setTitle("拨打电话")
                    .setItems(items, (dialog, which) -> {
                        if (which == 1) {
                            dialog.dismiss();
                            return;
                        }
                        CommonUtils.call(SearchOrderActivity.this,number[which]);
                        dialog.dismiss();
                    }).show();
        }

        if (!orders.get(position).getCustomer_tel().isEmpty()&&orders.get(position).getGet_tel().isEmpty()) {
            String[] items = new String[]{"客户电话：" + orders.get(position).getCustomer_tel(), "取消"};
            String[] number = new String[]{orders.get(position).getCustomer_tel()};
            new AlertDialog.Builder(this)
                    .setTitle("拨打电话")
                    .setItems(items, (dialog, which) -> {
                        if (which == 1) {
                            dialog.dismiss();
                            return;
                        }
                        CommonUtils.call(SearchOrderActivity.this,number[which]);
                        dialog.dismiss();
                    }).show();
        }
    }

    @Override
    public void onIntoOrderDetails(int position) {
        // The details screen receives the status along with the id.
        Intent intent = new Intent(this, OrderDetailNorActivity.class);
        intent.putExtra("status", orders.get(position).getStatus());
        intent.putExtra("order_id",orders.get(position).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onClose() {
        // Assumes an OrderDialog was shown earlier from this activity, since only its buttons call
        // back here.
        orderDialog.dismiss();
    }

    @Override
    public void sendMessage(String order_id, String tel, String template_id) {
        showProgressDialog();
        // keep only the first number when several are joined
        if(tel.contains("_")){
            // For example, "111_222" becomes "111"; the underscore is checked first, so
            // "111_222,333" also gives "111".
            tel=tel.split("_")[0];
        } else if(tel.contains(",")){
            tel = tel.split(",")[0];
        }
        // Posts the voice notice with the trimmed number, the chosen template and the order id;
        // only a 200 reply closes the message dialog, and other codes leave it open with the
        // server message shown.
        OkHttpUtils.post()
                .url("https://api.dispatch-service.example/api/notify/sendVoiceNotice")
                .headers(CommonUtils.getHeader())
                .addParams("tel",tel)
                .addParams("template_id",template_id)
                .addParams("order_id",order_id)
                .tag(SearchOrderActivity.class)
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
                            JSONObject object = JSON.parseObject(response);
                            if(object.getIntValue("code")==200){
                                CommonUtils.toast("发送成功");
                                // Dismissed with state loss allowed to match how it was added, so
                                // a reply arriving after the state is saved does not throw.
                                sendMessageNorDialog.dismissAllowingStateLoss();
                            }else {
                                CommonUtils.toast(object.getString("message"));
                            }
                        }catch (JSONException ex){
                            ex.printStackTrace();
                            CommonUtils.toast("网络异常");
                        }
                    }
                });
    }
}
