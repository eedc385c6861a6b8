package com.evsatro.normalMode.views;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.evsatro.application.RunFastApplication;
import com.evsatro.model.Order;
import com.jiuyi.distributor.R;

/**
 * 订单详情弹窗（列表点击或需要先查看订单时打开）。团队开启“延迟抢单”时（delayed_grab_order 秒），
 * 待抢订单要在弹窗里看满这段时间才能抢，已看的秒数通过 setDelayTime 的回调交回列表。
 */
public class OrderDialog extends OrderDetailsDialog {

    private IOrderDialogClick listener;
    private IDelayTime delayTime;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setOnOrderDialogClick(IOrderDialogClick listener) {
        this.listener = listener;
        setOnOrderDeatailsClick(listener);
    }

    public void setDelayTime(IDelayTime delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    public void onStart() {
        super.onStart();
        ListView listView = getView().findViewById(R.id.list_view);
        View photo = listView.getAdapter().getView(0, null, listView).findViewById(R.id.tv_photo);
        photo.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
                listener.onDialogImageBrowser();
            }
            return false;
        });
        Order order = (Order) getArguments().getSerializable("order");
        if ("2".equals(order.getStatus())) {
            countDown(getView().findViewById(R.id.button), order.getDelayTime());
        }
    }

    /** 每秒加一，直到看满 delayed_grab_order 秒，才可以点“抢单” */
    private void countDown(Button button, int seen) {
        int remain = RunFastApplication.mUser.getDelayed_grab_order() - seen;
        button.setEnabled(remain <= 0);
        button.setText(remain <= 0 ? "抢单" : "抢单（" + remain + "秒）");
        if (remain > 0) {
            handler.postDelayed(() -> {
                if (delayTime != null) {
                    delayTime.onDelayTime(seen + 1);
                }
                countDown(button, seen + 1);
            }, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    public interface IDelayTime {
        void onDelayTime(int delayTime);
    }

    public interface IOrderDialogClick extends IOrderDetailsClick {
        void onDialogImageBrowser();
    }
}
