/*
 * Shows a paged list of insurance claim reports fetched from the server, and lets the user
 * download one report's scene photos into a shared album folder. initVariables wraps the inner
 * adapter in a LoadMoreWrapper and attaches a scroll listener, fetchData loads page 1, and each
 * later page is requested when the list is scrolled to its end. getRecords, the scroll listener
 * and the adapter share the records list and the mPage, isLoading and isNoMore fields. savePics
 * starts one download per photo and asks the media scanner to index the files once every download
 * has finished.
 */
package com.evsatro.activity;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.application.RunFastApplication;
import com.evsatro.base.BaseActivity;
import com.evsatro.http.JSONCallBack;
import com.evsatro.listener.EndlessRecyclerOnScrollListener;
import com.evsatro.model.InsuranceReportRecord;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.LoadMoreWrapper;
import com.evsatro.util.RecyclerViewNoBugLinearLayoutManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import com.jiuyi.distributor.R;

public class InsuranceReportRecordActivity extends BaseActivity {

    private ImageButton btnBack;
    private TextView tvTitle;

    private RecyclerView recyclerView;
    private LinearLayout llNoRecord;
    private LoadMoreWrapper adapter;

    /**
     * Next page to request; it only advances after a page arrives with at least one record, so a
     * failed or error response repeats the same page on the next scroll.
     */
    private int mPage = 1;
    /**
     * Guards against overlapping requests; it is cleared in both callbacks of getRecords.
     */
    private boolean isLoading = false;
    /**
     * Set once a later page comes back empty; after that the scroll listener stops requesting.
     */
    private boolean isNoMore = false;

    /**
     * Backing list for the inner adapter; each non-empty page is appended, so page 2 follows page
     * 1 in the same list.
     */
    private List<InsuranceReportRecord> records = new ArrayList<>();

    @Override
    protected void initView() {
        // The rest of initView looks up views from this layout, so it has to be set first.
        setContentView(com.jiuyi.distributor.R.layout.activity_insurance_report_record);

        btnBack = (ImageButton) findViewById(com.jiuyi.distributor.R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        tvTitle = (TextView) findViewById(com.jiuyi.distributor.R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(com.jiuyi.distributor.R.id.recycler_view);
        // initVariables attaches the adapter to this RecyclerView, so it relies on initView having
        // run first.
        recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(this));
        llNoRecord = (LinearLayout) findViewById(com.jiuyi.distributor.R.id.ll_no_record);

        tvTitle.setText("报案记录");
    }

    @Override
    protected void initVariables() {
        Adapter adapter = new Adapter();
        this.adapter = new LoadMoreWrapper(adapter);
        recyclerView.setAdapter(this.adapter);

        // Fires when the user scrolls to the end of the list and shows the loading footer before a
        // request.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (isNoMore || isLoading) return;
                InsuranceReportRecordActivity.this.adapter.setLoadState(LoadMoreWrapper.LOADING);
                getRecords();
                // Set after the request is queued; the response arrives later through the
                // callback, which clears it again.
                isLoading = true;
            }
        });
    }

    /**
     * Requests page mPage and, based on the response, either shows the empty view, appends
     * records, or marks the end of the data.
     */
    private void getRecords() {
        OkHttpUtils.get()
                .url("https://api.courier.example/courier/insuer/getDeclareList")
                .headers(CommonUtils.getHeader())
                .tag(InsuranceReportRecordActivity.class)
                .addParams("page", String.valueOf(mPage))
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Dismisses the dialog opened by fetchData; scroll-triggered requests go
                        // through the same path.
                        dismissProgressDialog();
                        isLoading = false;
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject object, int id) {
                        dismissProgressDialog();
                        isLoading = false;
                        if (object == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // Any code other than 200 is shown to the user using the server's message,
                        // and nothing else changes.
                        if (object.getIntValue("code") != 200) {
                            CommonUtils.toast(object.getString("message"));
                        } else {
                            List<InsuranceReportRecord> list = JSON.parseArray(object.getString("data"), InsuranceReportRecord.class);
                            // An empty first page means there are no reports at all, so the
                            // placeholder view replaces the list.
                            if (mPage == 1 && list.size() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                llNoRecord.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);
                                llNoRecord.setVisibility(View.GONE);
                                // An empty page after the first one means the data has run out, so
                                // the footer switches to its end state and paging stops.
                                if (list.size() == 0) {
                                    adapter.setLoadState(LoadMoreWrapper.LOADING_END);
                                    isNoMore = true;
                                    return;
                                }
                                records.addAll(list);
                                adapter.notifyDataSetChanged();
                                // For example, after page 1 returns 10 records, mPage becomes 2
                                // and the next scroll requests page 2.
                                ++mPage;
                                adapter.setLoadState(LoadMoreWrapper.LOADING_COMPLETE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void fetchData() {
        // Restarts paging from the first page and shows the progress dialog, which getRecords'
        // callbacks dismiss.
        mPage = 1;
        showProgressDialog();
        getRecords();
    }

    /**
     * Binds entries of the outer records list, so its item count always equals records.size().
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(com.jiuyi.distributor.R.layout.item_insurance_report_record, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            InsuranceReportRecord record = records.get(position);

            holder.tvApplyTime.setText(record.getApply_time());
            holder.tvCreateTime.setText(record.getCreate_time());
            holder.tvDetailAddress.setText(record.getDetail_address());
            // The listener is reattached on every bind, so a recycled row saves the photos of the
            // record it currently shows.
            holder.tvSavePics.setOnClickListener(v -> {
                savePics(record);
            });

            // Hides the divider under the last row only.
            if (position == getItemCount() - 1) {
                holder.viewLine.setVisibility(View.GONE);
            } else {
                holder.viewLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvApplyTime;
            private TextView tvCreateTime;
            private TextView tvDetailAddress;
            private TextView tvSavePics;
            private View viewLine;

            public ViewHolder(View itemView) {
                super(itemView);

                tvApplyTime = (TextView) itemView.findViewById(com.jiuyi.distributor.R.id.tv_apply_time);
                tvCreateTime = (TextView) itemView.findViewById(com.jiuyi.distributor.R.id.tv_create_time);
                tvDetailAddress = (TextView) itemView.findViewById(com.jiuyi.distributor.R.id.tv_detail_address);
                tvSavePics = (TextView) itemView.findViewById(com.jiuyi.distributor.R.id.tv_save_pics);
                viewLine = itemView.findViewById(com.jiuyi.distributor.R.id.view_line);
            }
        }
    }

    /**
     * Folder named after the app under the external storage root; downloaded photos are written
     * here.
     */
    private final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/" + RunFastApplication.getAppInstance().getString(R.string.app_name) + "/";

    /**
     * Downloads every scene photo of the record and hides the progress dialog only after the last
     * download has finished and been scanned.
     */
    private void savePics(InsuranceReportRecord record) {
        // The record's apply time is the base of each file name, so photo i is saved as the apply
        // time followed by i+1 and ".jpeg".
        String name = record.getApply_time();

        // A record without photos returns before any dialog is shown.
        if (record.getScene_photos().size() == 0) return;
        showProgressDialog();
        // One-element arrays act as counters the callbacks can change, because lambdas and
        // anonymous classes can only capture effectively final locals.
        int[] total = new int[1];
        total[0] = record.getScene_photos().size();
        int[] failNum = {0};
        int[] sucNum = {0};
        List<String> savedPaths = new ArrayList<>();
        int[] scanned = {0};

        showProgressDialog();
        for (int i = 0; i < total[0]; i++) {
            OkHttpUtils.get().url(record.getScene_photos().get(i)).build().execute(new FileCallBack(ALBUM_PATH, name + (i+1) + ".jpeg") {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Failures count toward completion as well, so the final step runs once
                    // successes plus failures reach the total, whatever order the downloads finish
                    // in.
                    failNum[0]++;
                    if (failNum[0] + sucNum[0] == total[0]) {
                        // If at least one photo saved, only the saved paths are scanned, so 3
                        // photos with 1 failure lead to 2 scans.
                        if (sucNum[0] != 0) {
                            MediaScannerConnection.scanFile(InsuranceReportRecordActivity.this,
                                    savedPaths.toArray(new String[0]),
                                    null,
                                    (path, uri) -> {
                                        // The scan callback is not run on the UI thread, so the
                                        // toast and dialog are posted back to it, and only after
                                        // the last saved path has been scanned.
                                        if (++scanned[0] == savedPaths.size()) runOnUiThread(() -> {
                                            CommonUtils.toast("已存入文件管理-" + RunFastApplication.getAppInstance().getString(R.string.app_name) + "图片文件夹！");
                                            dismissProgressDialog();
                                        });
                                    });
                        } else {
                            // Every download failed, so there is nothing to scan.
                            CommonUtils.toast("图片保存失败");
                            dismissProgressDialog();
                        }
                    }
                }

                @Override
                public void onResponse(File response, int id) {
                    sucNum[0]++;
                    savedPaths.add(response.getAbsolutePath());
                    // Same completion check as onError; whichever callback finishes last starts
                    // the media scan.
                    if (failNum[0] + sucNum[0] == total[0]) {
                        MediaScannerConnection.scanFile(InsuranceReportRecordActivity.this,
                                savedPaths.toArray(new String[0]), null,
                                (path, uri) -> {
                                    if (++scanned[0] == savedPaths.size()) runOnUiThread(() -> {
                                        CommonUtils.toast("已存入文件管理-" + RunFastApplication.getAppInstance().getString(R.string.app_name) + "图片文件夹！");
                                        dismissProgressDialog();
                                    });
                                });
                    }
                }
            });
        }
    }

}
