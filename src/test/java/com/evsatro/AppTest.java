package com.evsatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.DevicePosition;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.User;
import com.evsatro.util.SharedPreferenceUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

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

    /** A fresh stand-in, and no courier, position or subscriber left in the app by an earlier test. */
    @Before
    public void resetState() {
        backend.reset();
        RunFastApplication.mUser = null;
        RunFastApplication.token = "";
        RunFastApplication.userTel = null;
        RunFastApplication.topics = "";
        RunFastApplication.sounds.clear();
        RunFastApplication.latitude = RunFastApplication.longitude = 0;
        DevicePosition.clear();
        // screens an earlier test left open stay subscribed to the default bus: start a new one
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private final List<Activity> screens = new ArrayList<>();

    /** Notes each screen a test opens, so that closeScreens can end it. */
    @Before
    public void trackScreens() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { screens.add(a); }
            public void onActivityDestroyed(Activity a) { screens.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    /** Screens left open would keep their timers and lists running into the next test. */
    @After
    public void closeScreens() {
        for (Activity a : new ArrayList<>(screens)) {
            try {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            } catch (RuntimeException e) {
                // a screen that can't be ended cleanly is left as it is
            }
        }
        // nor are their answers still on the way
        OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
        // dialogs the ended screens showed are not the next test's
        ShadowDialog.reset();
        ShadowAlertDialog.reset();
    }

    /** The screen the activity starts next, launched. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Holds the stand-in's answers at path until the returned latch opens (10 s at most). */
    public static CountDownLatch hold(String path) {
        CountDownLatch open = new CountDownLatch(1);
        Backend.Route route = backend.route(path);
        backend.on(path, r -> {
            try {
                open.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return route.answer(r);
        });
        return open;
    }

    /** Scrolls a list to its end, with the frames and animations due in a second before and after. */
    public static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.smoothScrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
