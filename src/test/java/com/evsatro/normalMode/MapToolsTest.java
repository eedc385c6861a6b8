package com.evsatro.normalMode;

import static com.evsatro.normalMode.CollectOrdersTest.order;
import static com.evsatro.normalMode.OrderDetailToolsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.DevicePosition;
import com.amap.api.maps.MapView;
import com.evsatro.AppTest;
import com.evsatro.model.Order;
import com.evsatro.normalMode.activities.AddOrderInfoActivity;
import com.evsatro.normalMode.activities.DaoHangActivity;
import com.evsatro.normalMode.activities.LookAddressActivity;
import com.jiuyi.distributor.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Routes on the map, navigation handed to a map app, and completing a photo-placed order at the device's position. */
@RunWith(RobolectricTestRunner.class)
public class MapToolsTest extends AppTest {

    /** Maps whose screens these tests leave open: they stop following the device position after each test. */
    private final List<MapView> maps = new ArrayList<>();

    @After
    public void closeMaps() {
        for (MapView map : maps) {
            map.onDestroy();
        }
    }

    private MapView map(Activity a, int id) {
        MapView map = a.findViewById(id);
        maps.add(map);
        return map;
    }

    @Before
    public void courier() {
        login("1001");
        DevicePosition.set(30.5990, 114.3400);
    }

    /** Opens the order's addresses and navigates to the customer; checkMap also checks both maps' route. */
    private DaoHangActivity routeToCustomer(boolean checkMap) {
        Order o = JSON.parseObject(order("5006").toJSONString(), Order.class);
        o.setDistance("0.5");
        LookAddressActivity look = Robolectric.buildActivity(LookAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LookAddressActivity.class).putExtra("order", o)).setup().get();
        assertEquals("起点地址：徐东大街2号", text(look, R.id.tv_start_addres));
        if (checkMap) {
            waitUntil(() -> map(look, R.id.map_view).getMap().getMapScreenMarkers().size() == 2);
            waitUntil(() -> "1.0km".equals(text(look, R.id.tv_distance_s2m)));
        }
        look.findViewById(R.id.tv_look_end_route).performClick();
        DaoHangActivity nav = next(look, DaoHangActivity.class);
        assertEquals("从当前位置导航到送货点", text(nav, R.id.daohang_button));
        if (checkMap) {
            waitUntil(() -> map(nav, R.id.route_map).getMap().getMapScreenMarkers().size() == 2);
        }
        nav.findViewById(R.id.daohang_button).performClick();
        return nav;
    }

    @Test
    public void routeBetweenPickupAndCustomerThenNoMapAppToNavigate() {
        DaoHangActivity nav = routeToCustomer(true);
        assertEquals("https://wap.amap.com/", shadowOf(nav).getNextStartedActivity().getDataString());
    }

    @Test
    public void navigationHandsTheDestinationToAnInstalledMapApp() {
        PackageInfo app = new PackageInfo();
        app.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        ComponentName map = new ComponentName(app.packageName, "com.autonavi.map.activity.NewMapActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("amapuri");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(map);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(map, filter);

        Intent handed = shadowOf(routeToCustomer(false)).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", handed.getPackage());
        assertEquals("amapuri://route/plan/?sourceApplication=runfastpeisong&dlat=30.591&dlon=114.345&dev=0&t=3", handed.getDataString());
    }

    private AddOrderInfoActivity photoOrder() {
        AddOrderInfoActivity add = Robolectric.buildActivity(AddOrderInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddOrderInfoActivity.class).putExtra("order_id", "5008").putExtra("order_price", "30")).setup().get();
        map(add, R.id.map_view);
        return add;
    }

    @Test
    public void photoOrderIsPricedAtTheDevicePositionAndDelivered() {
        DevicePosition.set(30.5447, 114.3020);
        AddOrderInfoActivity add = photoOrder();
        waitUntil(() -> "￥11".equals(text(add, R.id.tv_pay_fee)));
        assertEquals("距离：6.0km", text(add, R.id.tv_distance));
        assertEquals("湖北省武汉市武昌区蛇山西山坡特1号", text(add, R.id.tv_address));

        add.findViewById(R.id.btn_confirm).performClick();
        waitUntil(add::isFinishing);
        assertEquals("6", order("5008").getString("status"));
        assertEquals("114.302,30.5447", order("5008").getString("customer_tag"));
        assertEquals("11", order("5008").getString("pay_fee"));
        assertEquals("送达成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFarPositionIsALocationErrorThatCanBeDeliveredAsAbnormal() {
        DevicePosition.set(30.2907, 120.2127);
        AddOrderInfoActivity add = photoOrder();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                && "定位异常，请重新定位！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(add::isFinishing);
        assertEquals(1, order("5008").getIntValue("abnormal_status"));
        assertEquals("补全信息定位有误", order("5008").getJSONArray("abnormal_order_log").getJSONObject(0).getString("desc"));
        assertEquals("6", order("5008").getString("status"));
    }
}
