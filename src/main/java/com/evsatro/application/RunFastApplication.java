package com.evsatro.application;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.evsatro.model.User;
import com.jiuyi.distributor.R;
import com.evsatro.util.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * 应用入口：打开偏好存储，恢复登录状态，并配置网络客户端
 */
public class RunFastApplication extends Application {

    private static RunFastApplication appInstance;

    public static User mUser;
    public static String token;
    public static String userTel;
    public static String topics;
    public static double longitude;
    public static double latitude;
    public static int batteryLevel;
    /** 待播报的语音消息 */
    public static List<String> sounds = new ArrayList<>();

    public static RunFastApplication getAppInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        SharedPreferenceUtil.init(this);
        // 进程重启后恢复登录信息
        token = SharedPreferenceUtil.getString("token");
        topics = SharedPreferenceUtil.getString("topics");
        String user = SharedPreferenceUtil.getString("user");
        if (!TextUtils.isEmpty(user)) {
            mUser = JSON.parseObject(user, User.class);
            userTel = mUser.getTel();
        }
        OkHttpUtils.initClient(buildClient());
        // Glide opens its own connections: the "server" setting takes the place of their host too
        Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return (url, width, height) -> new HttpUrlFetcher(new GlideUrl(toServer(url.toStringUrl())));
            }

            public void teardown() {
            }
        });
    }

    /**
     * 在任何界面之上弹出提示（推送消息用）
     */
    public void showDialog(String title, String message) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(getString(R.string.simple_app_name) + title)
                    .setMessage(message)
                    .setNegativeButton("确定", (d, which) -> d.dismiss())
                    .create();
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For code that opens its own connections: the system property "server" (a base URL) takes the
     * place of the address's host, keeping path and query; unset, the address stays as it is.
     */
    public static String toServer(String url) {
        String server = System.getProperty("server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * The system property "server" (a base URL) sends every request there, keeping path and query.
     */
    private static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS);
        builder.addInterceptor(chain -> {
            HttpUrl server = HttpUrl.parse(System.getProperty("server", ""));
            if (server == null) {
                return chain.proceed(chain.request());
            }
            return chain.proceed(chain.request().newBuilder()
                    .url(chain.request().url().newBuilder()
                            .scheme(server.scheme()).host(server.host()).port(server.port()).build())
                    .build());
        });
        return builder.build();
    }
}
