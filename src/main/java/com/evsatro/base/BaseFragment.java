/*
 * Base fragment that combines the cached-view setup of the dialog base with the loading dialog and
 * HTTP helpers of the activity base, and adds visibility tracking. onCreateView runs initViews,
 * initVariables and fetchData only while view is still null; after that it returns the same view,
 * detached from its old parent. doHttp reports each result to onHttpRequest with the caller's
 * flag, where null means a failure or a non-JSON body. Resume, pause, hide and visibility-hint
 * events are all forwarded to a FragmentUserVisibleController, and this class also serves as that
 * controller's callback.
 */
package com.evsatro.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jiuyi.distributor.R;
import com.evsatro.http.HttpMethod;
import com.evsatro.http.JSONCallBack;
import com.evsatro.util.CommonUtils;
import com.evsatro.views.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Fragment基类
 */

abstract public class BaseFragment extends Fragment implements FragmentUserVisibleController.UserVisibleCallback{

    protected Activity mActivity;

    protected View view;

    protected ProgressDialog loadingDialog;


    public BaseFragment() {

    }

    /**
     * mActivity is set here and used to build the loading dialog, so showProgressDialog needs the
     * fragment to be attached first.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initViews must assign view; if it leaves view null, all three hooks run again on every
        // call and null is returned.
        if (view == null) {
            initViews(inflater, container, savedInstanceState);
            initVariables();
            fetchData();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            // A reused view may still belong to the previous container, and Android refuses to add
            // a child that already has a parent, so the view is removed first.
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void fetchData();

    /**
     * 展示等待框
     */
    protected void showProgressDialog(){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    /**
     * 取消等待框
     */
    protected void dismissProgressDialog(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

    /**
     * 执行Http请求，通过callBack获得结果
     * @param flag
     * @param httpMethod
     * @param url
     * @param params
     */
    protected void doHttp(final int flag, HttpMethod httpMethod, String url, HashMap<String, String> params, Class tag) {
        switch (httpMethod) {
            case GET:
                // Same request flow as the activity base: the tag goes to OkHttpUtils, and every
                // outcome ends in one onHttpRequest call with the given flag. This class never
                // cancels by tag itself.
                OkHttpUtils.get().url(url).headers(CommonUtils.getHeader()).params(params).tag(tag).build().execute(answerTo(flag));
                break;
            case POST:
                OkHttpUtils.post().url(url).headers(CommonUtils.getHeader()).params(params).tag(tag).build().execute(answerTo(flag));


                break;
            default:
                break;
        }
    }

    /** Hands the answer, or null when the request fails or the answer isn't JSON, to onHttpRequest once. */
    private JSONCallBack answerTo(final int flag) {
        return new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                onHttpRequest(flag, null);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    onHttpRequest(flag, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Empty default; subclasses override it, check flag to tell requests apart, and treat null as
     * a failure.
     */
    protected void onHttpRequest(int flag, JSONObject response){

    }


    /**
     * Empty default; subclasses override it to react when visibility changes.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {

    }

    /**
     * -------------------------------------
     * 对fragment显示隐藏监听
     * -------------------------------------
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding is turned into a visibility-hint change, so hide and show reach the controller
        // through the same setUserVisibleHint path.
        setUserVisibleHint(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super, so the framework's own handling finishes first.
        userVisibleController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        userVisibleController.pause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisibleController.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Initialized during construction, so it already exists when any lifecycle method or an early
     * setUserVisibleHint call uses it.
     */
    private FragmentUserVisibleController userVisibleController = new FragmentUserVisibleController(this, this);

    @Override
    public void setWaitingShowToUser(boolean waitingShowToUser) {
        userVisibleController.setWaitingShowToUser(waitingShowToUser);
    }

    @Override
    public boolean isWaitingShowToUser() {
        return userVisibleController.isWaitingShowToUser();
    }

    @Override
    public boolean isVisibleToUser() {
        return userVisibleController.isVisibleToUser();
    }

    @Override
    public void callSuperSetUserVisibleHint(boolean visibility) {
        // Calls Fragment's own setUserVisibleHint and skips the override above, so the controller
        // can change the hint without being called back into.
        super.setUserVisibleHint(visibility);
    }
}
