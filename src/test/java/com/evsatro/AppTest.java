package com.evsatro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.DevicePosition;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.User;
import com.evsatro.util.SharedPreferenceUtil;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

import org.junit.Before;

/** Starts the backend stand-in before the app is created, and waits for its answers. */
public abstract class AppTest {

    protected static Backend backend;

    static {
        try {
            backend = Backend.start();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A fresh stand-in, and no courier left in the app's statics by an earlier test. */
    @Before
    public void resetState() {
        backend.reset();
        RunFastApplication.mUser = null;
        RunFastApplication.token = "";
        RunFastApplication.userTel = null;
        RunFastApplication.topics = "";
        RunFastApplication.sounds.clear();
        DevicePosition.clear();
    }

    /** Stores a logged-in courier the way LoginActivity does, and returns the stand-in's record. */
    public static JSONObject login(String courierId) {
        JSONObject courier = backend.table("couriers").getJSONObject(courierId);
        String user = Backend.publicCourier(courier).toJSONString();
        String topics = backend.table("topics").getJSONArray(courierId).toJSONString();
        RunFastApplication.token = courier.getString("token");
        RunFastApplication.mUser = JSON.parseObject(user, User.class);
        RunFastApplication.userTel = courier.getString("tel");
        RunFastApplication.topics = topics;
        SharedPreferenceUtil.putString("user", user);
        SharedPreferenceUtil.putString("token", courier.getString("token"));
        SharedPreferenceUtil.putString("state", courier.getString("state"));
        SharedPreferenceUtil.putString("topics", topics);
        return courier;
    }

    /**
     * Runs the main looper until the condition holds, or fails after thirty seconds; each turn moves
     * the looper's clock on by 50 ms, so delayed posts and layout passes run too.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting");
    }
}
