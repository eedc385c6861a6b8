/*
 * Lets the user pick a station and then one of that station's keps, and posts the chosen kep id
 * together with the order id from the fragment arguments. initViews inflates the layout and wires
 * the confirm button. initVariables reads order_id and builds two single-select tag adapters over
 * the stations and keps lists, and fetchData loads the stations. Choosing a station refills keps,
 * and confirm sends order_id and kep_id and, on a 200 code, notifies the IMark listener. The
 * progress bar is shown before each request and hidden in both callbacks of that request.
 */
package com.evsatro.campus.views;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.base.BaseDialogFragment;
import com.evsatro.campus.model.Kep;
import com.evsatro.campus.model.Station;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.FlowLayout.FlowLayout;
import com.evsatro.views.FlowLayout.TagAdapter;
import com.evsatro.views.FlowLayout.TagFlowLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MarkStationDialog extends BaseDialogFragment {
    /**
     * Notified only from confirm's success branch; it is assigned through setIMark.
     */
    IMark mListener;
    /**
     * Appended to by fetchData's response; stationAdapter is built over this list.
     */
    private List<Station> stations = new ArrayList<>();
    private TagAdapter stationAdapter;
    /**
     * kepAdapter is built over this list, so on each station change it is cleared and refilled in
     * place rather than reassigned.
     */
    private List<Kep> keps = new ArrayList<>();
    private TagAdapter kepAdapter;
    /**
     * Reset to empty on every station change and set again by a kep selection; confirm sends
     * whatever value it holds.
     */
    private String kep_id = "";
    private String order_id = "";
    private TextView tvStation;
    private TagFlowLayout flStation;
    private TagFlowLayout flKep;
    private TextView btnConfirm;
    private ProgressBar progress;

    private void showProgressDialog() {
        progress.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        progress.setVisibility(View.GONE);
    }

    /**
     * The bundle is expected to hold an "order_id" string, which initVariables reads.
     */
    public static MarkStationDialog newInstance(Bundle args) {
        MarkStationDialog fragment = new MarkStationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed and the window background made transparent so only the inflated
        // layout is visible as the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view = inflater.inflate(R.layout.dialog_mark_station, container, false);
        tvStation = (TextView) view.findViewById(R.id.tv_station);
        flStation = (TagFlowLayout) view.findViewById(R.id.fl_station);
        flKep = (TagFlowLayout) view.findViewById(R.id.fl_kep);
        btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        // flStation and flKep are assigned here, so this method has to run before initVariables
        // uses them.
        btnConfirm.setOnClickListener(v -> confirm());

        progress = (ProgressBar) view.findViewById(R.id.progress);
    }

    @Override
    protected void initVariables() {
        order_id = getArguments().getString("order_id");
        stationAdapter = new TagAdapter<Station>(stations) {
            @Override
            public View getView(FlowLayout parent, int position, Station s) {
                TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tv_selector,
                        flStation, false);
                tv.setText(s.getStation_name());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                keps.clear();
                kep_id = "";
                keps.addAll(stations.get(position).getKeps());
                kepAdapter.notifyDataChanged();
                if (keps.size() > 0) {
                    kepAdapter.setSelectedList(0);
                }
            }
        };
        // Limits the station list to a single choice, which matches the single position handled in
        // onSelected.
        flStation.setMaxSelectCount(1);
        flStation.setAdapter(stationAdapter);

        // This is created after stationAdapter even though its onSelected refers to it. That works
        // because a station is only selected after initVariables returns, either by the user or by
        // fetchData's response.
        kepAdapter = new TagAdapter<Kep>(keps) {
            @Override
            public View getView(FlowLayout parent, int position, Kep k) {
                TextView tv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.tv_selector,
                        flKep, false);
                tv.setText(k.getKep_name());
                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);
                // Tracks the chosen kep so that confirm posts its id.
                kep_id = keps.get(position).getKep_id();
            }
        };
        flKep.setMaxSelectCount(1);
        flKep.setAdapter(kepAdapter);
    }

    @Override
    protected void fetchData() {
        // The bar stays visible until either callback hides it.
        showProgressDialog();
        OkHttpUtils.get()
                .url("https://api.courier-platform.example/courier/transfer/getTeamStations")
                .headers(CommonUtils.getHeader())
                .tag(MarkStationDialog.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject result, int id) {
                        dismissProgressDialog();
                        // A null parsed result is treated like a network failure.
                        if (result == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Only code 200 counts as success; any other code shows the server's
                        // message.
                        int code = result.getIntValue("code");
                        if (code == 200) {
                            // The first station is preselected so the dialog opens with a choice
                            // already made.
                            stations.addAll(JSON.parseArray(result.getString("data"), Station.class));
                            if (stations.size() > 0) {
                                stationAdapter.setSelectedList(0);
                            }
                        } else {
                            CommonUtils.toast(result.getString("message"));
                        }
                    }
                });
    }

    private void confirm() {
        showProgressDialog();
        // order_id and kep_id are sent as form parameters exactly as they are held.
        OkHttpUtils.post()
                .url("https://api.courier-platform.example/courier/transfer/markOrderStation")
                .headers(CommonUtils.getHeader())
                .tag(MarkStationDialog.class)
                .addParams("order_id", order_id)
                .addParams("kep_id", kep_id)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject result, int id) {
                        dismissProgressDialog();
                        if (result == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        int code = result.getIntValue("code");
                        // The success toast is shown before the listener is told.
                        if (code == 200) {
                            CommonUtils.toast("标记成功");
                            mListener.onMarkSuccessfully();
                        } else {
                            CommonUtils.toast(result.getString("message"));
                        }
                    }
                });
    }

    public void setIMark(IMark mListener) {
        this.mListener = mListener;
    }

    /**
     * Callback for the host, fired once the server has accepted a mark.
     */
    public interface IMark {
        void onMarkSuccessfully();
    }
}
