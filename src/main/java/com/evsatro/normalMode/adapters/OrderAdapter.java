/*
 * Binds a list of delivery orders to RecyclerView rows and sends each tap back through one
 * listener. onCreateViewHolder inflates a row, and the ViewHolder looks up its child views once.
 * onBindViewHolder then sets every text, color, visibility and click handler from the order's
 * fields; it picks the action buttons by the status string and formats the time field from a count
 * of seconds. countDownTime changes the held orders in place, stepping the grab countdown and the
 * time value by one, and the caller redraws by notifying the adapter. The listener given to
 * setOnOrderViewsClick must be set before a user taps a row, because the handlers call it without
 * a null check.
 */
package com.evsatro.normalMode.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jiuyi.distributor.R;
import com.evsatro.application.RunFastApplication;
import com.evsatro.model.Order;
import com.evsatro.util.CommonUtils;
import com.evsatro.util.GlideImageEngine;
import com.evsatro.util.NoFastClickUtils;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * Orders shown by the adapter, kept by reference as passed in. getItemCount reads its size and
     * countDownTime edits its elements, so the caller shares this list and must notify the adapter
     * after changing it.
     */
    private List<Order> orders;
    /**
     * Receiver of all row actions; it is null until setOnOrderViewsClick is called.
     */
    private IOrderViewsClick listener;
    /**
     * Context used to resolve colors and passed to Glide and to the image browser.
     */
    private Context mContext;
    private int changeTime = 0;

    /**
     * Keeps the given list and context without copying; no listener is set here.
     */
    public OrderAdapter(List<Order> orderList, Context mContext) {
        this.orders = orderList;
        this.mContext = mContext;
    }

    @Override
    public OrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot leaves attaching the row to the RecyclerView, while the
        // parent's layout params are still used to size it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);
        return new OrderAdapter.ViewHolder(view);
    }

    /**
     * Fills one row from orders.get(i). Rows are reused, so the branches below mostly set both
     * states of each view (shown and hidden, bold and normal) and rebind click handlers, so that
     * little carries over from the order the row showed before. Handlers capture i, the position
     * at bind time, and pass it to the listener.
     */
    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.ViewHolder viewHolder, final int i) {
        final Order order = orders.get(i);
        viewHolder.tvSendTime.setText(order.getSend_time_desc());

        // A pre_times of zero marks an immediate order and a positive value a scheduled one, each
        // with its own badge and time color. A negative value matches neither branch and leaves
        // the badge as the reused row had it.
        if (order.getPre_times() == 0) {
            viewHolder.tvSendTimeType.setText("即时");
            viewHolder.tvSendTimeType.setBackgroundResource(R.drawable.bg_corner_right_20dp_green);
            viewHolder.tvSendTime.setTextColor(mContext.getResources().getColor(R.color.text_green));
        } else if (order.getPre_times() > 0) {
            viewHolder.tvSendTimeType.setText("预约");
            viewHolder.tvSendTimeType.setBackgroundResource(R.drawable.bg_corner_right_20dp_orange_red);
            viewHolder.tvSendTime.setTextColor(mContext.getResources().getColor(R.color.text_orange_red));
        }

        //显示取货点名称
        viewHolder.tvGetName.setText(TextUtils.isEmpty(order.getGet_name()) ? "未命名" : order.getGet_name());
        viewHolder.tvGetAddress.setText(order.getGet_address());
        //根据配送动态改变字体
        if ("3".equals(order.getOrder_type())) {
            // Order type "3" gets a bold pickup address. Any other type resets it to the normal
            // typeface, which a reused row needs.
            viewHolder.tvGetAddress.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            viewHolder.tvGetAddress.setTypeface(Typeface.DEFAULT);
        }
        if (TextUtils.isEmpty(order.getGet_address())) {
            // Navigation to the pickup point is hidden when there is no pickup address.
            viewHolder.btnNavigateStart.setVisibility(View.GONE);
        } else {
            viewHolder.btnNavigateStart.setVisibility(View.VISIBLE);
        }

        //判断编号，没有使用第三方编号则用默认的编号
        if (TextUtils.isEmpty(order.getOrder_mark())) {
            // With no mark, the source name goes in the mark slot at 16sp and the source field is
            // blanked. With a mark, the source moves to its own field. A numeric mark such as "12"
            // shows as "#12" at 20sp, and a non-numeric one shows unchanged at 16sp.
            viewHolder.tvMark.setText(order.getOrder_from());
            viewHolder.tvMark.setTextSize(16);
            viewHolder.tvFrom.setText("");
        } else {

            viewHolder.tvFrom.setText(order.getOrder_from());
            if (CommonUtils.isNumeric(order.getOrder_mark())) {
                viewHolder.tvMark.setTextSize(20);
                viewHolder.tvMark.setText("#" + order.getOrder_mark());
            } else {
                viewHolder.tvMark.setTextSize(16);
                viewHolder.tvMark.setText(order.getOrder_mark());
            }

        }
        // Navigation handlers receive the Order object itself, not a position.
        viewHolder.btnNavigateStart.setOnClickListener(v -> listener.onNavigateStart(order));
        viewHolder.btnNavigateEnd.setOnClickListener(v -> listener.onNavigateEnd(order));
        //点击地址或距离查看取货点、收货地址和骑行路线
        View.OnClickListener lookAddress = v -> listener.onLookAddress(i);
        // One handler is shared by the pickup address, the pickup distance row, the customer
        // address row and the customer distance row; each opens the address view for this
        // position.
        viewHolder.tvGetAddress.setOnClickListener(lookAddress);
        viewHolder.llGetDistance.setOnClickListener(lookAddress);
        viewHolder.llCustomerAddress.setOnClickListener(lookAddress);
        viewHolder.llCustomerDistance.setOnClickListener(lookAddress);
        //异常已处理时显示
        if (order.getAbnormal_status() == 2) {
            // Abnormal status 2 shows the handled badge, and any other value hides it.
            viewHolder.tvIsHandled.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvIsHandled.setVisibility(View.GONE);
        }
        // A null distance or the string "-1" hides the pickup distance row and shows a placeholder
        // view in its place. Otherwise the distance string is shown as given.
        if (order.getMerchant_distance() == null || order.getMerchant_distance().equals("-1")) {
            viewHolder.llGetDistance.setVisibility(View.GONE);
            viewHolder.noGetDistanceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llGetDistance.setVisibility(View.VISIBLE);
            viewHolder.tvGetDistance.setText(order.getMerchant_distance());
            viewHolder.noGetDistanceView.setVisibility(View.GONE);
        }

        // Same rule as the pickup distance, applied to the customer distance.
        if (order.getDistance() == null || order.getDistance().equals("-1")) {
            viewHolder.llCustomerDistance.setVisibility(View.GONE);
            viewHolder.noCustomerDistanceView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llCustomerDistance.setVisibility(View.VISIBLE);
            viewHolder.tvCustomerDistance.setText(order.getDistance());
            viewHolder.noCustomerDistanceView.setVisibility(View.GONE);
        }
        // The note shows only when the order has one and the logged-in user's is_show_order_note
        // flag equals 1. RunFastApplication.mUser is read directly, so a user must be loaded
        // before rows are bound.
        if (TextUtils.isEmpty(order.getOrder_note()) || RunFastApplication.mUser.getIs_show_order_note() != 1) {

            viewHolder.llNote.setVisibility(View.GONE);

        } else {//如果有备注
            viewHolder.llNote.setVisibility(View.VISIBLE);
            viewHolder.tvNote.setText(order.getOrder_note());

        }
        // Only when both customer name and address are empty is the address row replaced by a grey
        // prompt, with its spacer views shown and customer navigation hidden. If just one is
        // empty, the row is shown and an empty name falls back to the placeholder name.
        if (TextUtils.isEmpty(order.getCustomer_name()) && TextUtils.isEmpty(order.getCustomer_address())) {
            viewHolder.llCustomerAddress.setVisibility(View.GONE);
            viewHolder.noCustomerAddressView.setVisibility(View.VISIBLE);
            viewHolder.tvCustomerName.setText("未能识别到收货地址，请点击查看图片");
            viewHolder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.text_grey2));
            viewHolder.viewNameBottom.setVisibility(View.VISIBLE);
            viewHolder.viewNameTop.setVisibility(View.VISIBLE);
            //如果没有收货地址和名字，则不能点击导航
            viewHolder.btnNavigateEnd.setVisibility(View.GONE);

        } else {
            viewHolder.llCustomerAddress.setVisibility(View.VISIBLE);
            viewHolder.noCustomerAddressView.setVisibility(View.INVISIBLE);
            viewHolder.tvCustomerName.setText(TextUtils.isEmpty(order.getCustomer_name()) ? "未命名" : order.getCustomer_name());
            viewHolder.tvCustomerName.setTextColor(mContext.getResources().getColor(R.color.text_grey));
            viewHolder.viewNameBottom.setVisibility(View.GONE);
            viewHolder.viewNameTop.setVisibility(View.GONE);
            viewHolder.tvCustomerAddress.setText(order.getCustomer_address());
            viewHolder.btnNavigateEnd.setVisibility(View.VISIBLE);
        }
        //需计价时显示“送达后计价”
        if ("1".equals(order.getNeed_calc_status())) {
            // Orders whose need_calc_status is "1" show the after-delivery pricing text at 12sp
            // and hide the amount owed to the customer.
            viewHolder.tvPayFee2.setText("送达后计价");
            viewHolder.tvPayFee2.setTextSize(12);
            //需计价时隐藏需要向用户支付
            viewHolder.llNeedPay.setVisibility(View.GONE);

            // This replaces the end-navigation listener set above with a toast. For these orders
            // the button, when visible, does not call onNavigateEnd, so the order of the two
            // assignments matters.
            viewHolder.btnNavigateEnd.setOnClickListener(v -> {
                CommonUtils.toast("没有送达坐标，没法导航");
            });

        } else {
            // A tip is shown only when it is non-empty and not the string "0"; a tip of "5" reads
            // (含5元小费).
            if (!TextUtils.isEmpty(order.getCourier_tip()) && !order.getCourier_tip().equals("0")) {
                viewHolder.tvTip.setVisibility(View.VISIBLE);
                viewHolder.tvTip.setText(String.format("(含%s元小费)", order.getCourier_tip()));
            } else {
                viewHolder.tvTip.setVisibility(View.GONE);
            }
            // An empty pay fee shows a single space instead of a bare currency sign; otherwise the
            // yuan sign is put before the fee.
            viewHolder.tvPayFee2.setText(TextUtils.isEmpty(order.getPay_fee()) ? " " : "￥" + order.getPay_fee());
            viewHolder.tvPayFee2.setTextSize(17);
            viewHolder.llNeedPay.setVisibility(View.VISIBLE);
            //若需要向用户支付为0则不显示
            if (order.getNeed_pay_price().equals("0")) {
                // An owed amount of exactly "0" hides the row. Any other string, such as "12.5",
                // shows as ￥12.5.
                viewHolder.llNeedPay.setVisibility(View.GONE);

            } else {
                viewHolder.llNeedPay.setVisibility(View.VISIBLE);
                viewHolder.tvNeedPay.setText("￥" + order.getNeed_pay_price());
            }

        }
        // The tip line is set again here, outside the pricing branch, so it also applies to orders
        // priced after delivery.
        if (!TextUtils.isEmpty(order.getCourier_tip()) && !order.getCourier_tip().equals("0")) {
            viewHolder.tvTip.setVisibility(View.VISIBLE);
            viewHolder.tvTip.setText(String.format("(含%s元小费)", order.getCourier_tip()));
        } else {
            viewHolder.tvTip.setVisibility(View.GONE);
        }

        // The main button is made visible before the switch so that statuses using it show it on a
        // reused row. Status "6" and any unknown status hide it again below.
        viewHolder.btnMain.setVisibility(View.VISIBLE);
        // The status string picks the button set: "2" grab, "3" accept or deny, "4" arrive or
        // leave, "5" confirm delivery, and "6" completed with no action buttons. Any other value
        // hides every button and only opens details.
        switch (order.getStatus()) {
            case "2": //待抢单
                // A countdown of zero or below enables grabbing. countDownTime lowers it by one
                // per tick, so a row becomes grabbable when it is redrawn after the count reaches
                // zero. While the count is positive, the button shows the remaining seconds (15
                // gives 抢单倒计时：15秒), and a tap only shows a toast.
                if (order.getCount_down() <= 0) {
                    //抢单倒计时为0时，可以点击“抢单”
                    viewHolder.btnMain.setBackgroundResource(R.drawable.bg_corner_2dp_yellow);
                    viewHolder.btnMain.setText("抢单");
                    viewHolder.btnMain.setOnClickListener(v -> {
                        // The action runs only when NoFastClickUtils.isFastClick returns false;
                        // the same guard wraps the other status actions.
                        if (!NoFastClickUtils.isFastClick()) {
                            listener.onGrabOrder(i);
                        }
                    });

                } else {
                    //有抢单倒计时时，不能抢单且变色，点击时提示
                    viewHolder.btnMain.setBackgroundResource(R.drawable.bg_corner_2dp_disable_yellow);
                    viewHolder.btnMain.setText("抢单倒计时：" + order.getCount_down() + "秒");
                    viewHolder.btnMain.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick()) {
                            CommonUtils.toast("团队已开启【抢单倒计时】，倒计时时间结束后即可开始抢单");
                        }
                    });

                }

                viewHolder.btn1.setVisibility(View.GONE);
                viewHolder.btn2.setVisibility(View.GONE);
                viewHolder.btnReceipt.setVisibility(View.GONE);
                // For statuses "2" and "3", a tap on the row calls onClickContent; the other
                // statuses open order details instead.
                viewHolder.itemView.setOnClickListener(v -> listener.onClickContent(i));
                viewHolder.llOutTime.setVisibility(View.VISIBLE);
                break;
            case "3"://待接单
                viewHolder.btnMain.setBackgroundResource(R.drawable.bg_corner_2dp_yellow);
                viewHolder.btnMain.setText("接单");
                viewHolder.btnMain.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick()) {
                        listener.onAcceptOrder(i);
                    }
                });
                viewHolder.btn1.setVisibility(View.VISIBLE);
                viewHolder.btn1.setText("拒绝");
                viewHolder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick()) {
                        listener.onDenyOrder(i);
                    }
                });
                viewHolder.btn2.setVisibility(View.GONE);
                viewHolder.btnReceipt.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(v -> listener.onClickContent(i));
                viewHolder.llOutTime.setVisibility(View.VISIBLE);
                break;
            case "4"://待取货
                // A positive arrive_times switches the main button from the arrive-at-store action
                // to the leave-and-deliver action, each with its own color.
                if (order.getArrive_times() > 0) {
                    viewHolder.btnMain.setBackgroundResource(R.drawable.bg_corner_2dp_blue);
                    viewHolder.btnMain.setText("离店配送");
                    viewHolder.btnMain.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick()) {
                            listener.onLeaveSendOrder(i);
                        }
                    });
                } else {
                    viewHolder.btnMain.setBackgroundResource(R.drawable.bg_corner_2dp_yellow);
                    viewHolder.btnMain.setText("到店取货");
                    viewHolder.btnMain.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick()) {
                            listener.onArriveOrder(i);
                        }
                    });
                }
                // Status "4" wires the secondary button to onContact, while status "5" wires the
                // same label to onSendMessage.
                viewHolder.btn1.setVisibility(View.VISIBLE);
                viewHolder.btn1.setText("联系");
                viewHolder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick()) {
                        listener.onContact(i);
                    }
                });
                viewHolder.btn2.setVisibility(View.GONE);
                viewHolder.btnReceipt.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(v -> listener.onIntoOrderDetails(i));
                viewHolder.llOutTime.setVisibility(View.VISIBLE);
                break;
            case "5": //待完成
                viewHolder.btnMain.setBackgroundResource(R.drawable.bg_corner_2dp_green);
                viewHolder.btnMain.setText("确认送达");
                viewHolder.btnMain.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick()) {
                        listener.onOverOrder(i);
                    }
                });
                viewHolder.btn1.setVisibility(View.VISIBLE);
                viewHolder.btn1.setText("联系");
                viewHolder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick()) {
                        listener.onSendMessage(i);
                    }
                });
                viewHolder.btn2.setVisibility(View.GONE);
                // The receipt button appears only when the user's arrive_pay_code is 1 and the
                // order's order_from_type is 2. Pay_type 2 shows an active button that passes the
                // Order to onShowReceiptMoneyQR, pay_type 4 shows a paid label, and any other
                // pay_type hides the button.
                if (RunFastApplication.mUser.getArrive_pay_code() == 1 && order.getOrder_from_type() == 2) {
                    viewHolder.btnReceipt.setVisibility(View.VISIBLE);
                    if (order.getPay_type() == 2) {
                        viewHolder.btnReceipt.setBackgroundResource(R.drawable.bg_corner_2dp_blue);
                        viewHolder.btnReceipt.setText("货到付款");
                        viewHolder.btnReceipt.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.btnReceipt.setOnClickListener(v -> listener.onShowReceiptMoneyQR(order));
                    } else if (order.getPay_type() == 4) {
                        viewHolder.btnReceipt.setBackgroundResource(R.drawable.bg_corner_2dp_solid_light_blue_stroke_blue);
                        viewHolder.btnReceipt.setText("支付成功");
                        viewHolder.btnReceipt.setTextColor(Color.parseColor("#348EFE"));
                        // An empty listener replaces any listener a reused row kept from a
                        // pay_type 2 order, so tapping the paid label does nothing.
                        viewHolder.btnReceipt.setOnClickListener(v -> {
                            //do nothing
                        });
                    } else {
                        viewHolder.btnReceipt.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.btnReceipt.setVisibility(View.GONE);
                }

                viewHolder.itemView.setOnClickListener(v -> listener.onIntoOrderDetails(i));
                viewHolder.llOutTime.setVisibility(View.VISIBLE);
                break;
            case "6"://已完成
                // Completed orders use the same receipt rule as status "5" but hide the main and
                // secondary buttons.
                if (RunFastApplication.mUser.getArrive_pay_code() == 1 && order.getOrder_from_type() == 2) {
                    viewHolder.btnReceipt.setVisibility(View.VISIBLE);
                    if (order.getPay_type() == 2) {
                        viewHolder.btnReceipt.setBackgroundResource(R.drawable.bg_corner_2dp_blue);
                        viewHolder.btnReceipt.setText("货到付款");
                        viewHolder.btnReceipt.setTextColor(mContext.getResources().getColor(R.color.white));
                        viewHolder.btnReceipt.setOnClickListener(v -> listener.onShowReceiptMoneyQR(order));
                    } else if (order.getPay_type() == 4) {
                        viewHolder.btnReceipt.setBackgroundResource(R.drawable.bg_corner_2dp_solid_light_blue_stroke_blue);
                        viewHolder.btnReceipt.setText("支付成功");
                        viewHolder.btnReceipt.setTextColor(Color.parseColor("#348EFE"));
                        viewHolder.btnReceipt.setOnClickListener(v -> {
                            //do nothing
                        });
                    } else {
                        viewHolder.btnReceipt.setVisibility(View.GONE);
                    }

                } else {
                    viewHolder.btnReceipt.setVisibility(View.GONE);
                }
                viewHolder.btnMain.setVisibility(View.GONE);
                viewHolder.btn1.setVisibility(View.GONE);
                viewHolder.btn2.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(v -> listener.onIntoOrderDetails(i));
                viewHolder.llOutTime.setVisibility(View.VISIBLE);
                break;

            // Unknown statuses show no buttons and open details on tap.
            default:
                viewHolder.btnMain.setVisibility(View.GONE);
                viewHolder.btn1.setVisibility(View.GONE);
                viewHolder.btn2.setVisibility(View.GONE);
                viewHolder.btnReceipt.setVisibility(View.GONE);
                viewHolder.itemView.setOnClickListener(v -> listener.onIntoOrderDetails(i));
                viewHolder.llOutTime.setVisibility(View.VISIBLE);
                break;
        }
        //耗时
        long outTime = order.getOut_times();
        // out_time_type sets how out_times, a signed count of seconds, is read: 0 and 1 as elapsed
        // time, and -1 as time left when positive or overdue when negative. Only types -1 and 1
        // change in countDownTime, so a type 0 value stays fixed between refreshes.
        if (order.getOut_time_type() == 0) {
            viewHolder.tvOutTime.setTextColor(mContext.getResources().getColor(R.color.text_black));
            // Integer division splits the seconds. For 3725 this gives 0 days, 1 hour, 2 minutes
            // and 5 seconds, shown as 耗时：1时2分5秒. A whole day or more, such as 90000, shows the
            // over-a-day text instead.
            long mDay = outTime / 86400;
            //根据秒数算出小时
            long mHour = (outTime / 3600) % 24;
            //根据秒数算出分钟
            long mMin = (outTime / 60) % 60;
            //根据秒数算出秒
            long mSecond = outTime % 60;
            if (Math.abs(mDay) >= 1) {
                viewHolder.tvOutTime.setText("耗时：超过一天");
            } else {
                // Leading zero units are dropped: 125 seconds shows as 2分5秒 and 45 as 45秒.
                if (mHour == 0 && mMin == 0) {
                    viewHolder.tvOutTime.setText("耗时：" + mSecond + "秒");
                } else if (mHour == 0) {
                    viewHolder.tvOutTime.setText("耗时：" + mMin + "分" + mSecond + "秒");
                } else {
                    viewHolder.tvOutTime.setText("耗时：" + mHour + "时" + mMin + "分" + mSecond + "秒");
                }

            }
        }
        //剩余时间或超时时间
        if (order.getOut_time_type() == -1) {
            // Overdue values are drawn in orange red and remaining time in black. When out_times
            // is exactly 0, neither the color branch nor the text branch runs, so the row keeps
            // what it showed before.
            if (outTime < 0) {
                viewHolder.tvOutTime.setTextColor(mContext.getResources().getColor(R.color.text_orange_red));
            } else if (outTime > 0) {
                viewHolder.tvOutTime.setTextColor(mContext.getResources().getColor(R.color.text_black));
            }
            // Java division and remainder keep the sign of the dividend, so -125 splits into 0
            // days, 0 hours, -2 minutes and -5 seconds. The overdue branch therefore takes
            // Math.abs of each part and shows 超时：2分5秒. At -90000 the day part is -1, which
            // Math.abs turns into the over-a-day text.
            long mDay = outTime / 86400;
            //根据秒数算出小时
            long mHour = (outTime / 3600) % 24;
            //根据秒数算出分钟
            long mMin = (outTime / 60) % 60;
            //根据秒数算出秒
            long mSecond = outTime % 60;
            // Positive values mean time remains; 600 shows as 剩余：10分0秒.
            if (outTime > 0) {
                if (Math.abs(mDay) >= 1) {
                    viewHolder.tvOutTime.setText("剩余：超过一天");
                } else {
                    if (mHour == 0 && mMin == 0) {
                        viewHolder.tvOutTime.setText("剩余：" + mSecond + "秒");
                    } else if (mHour == 0) {
                        viewHolder.tvOutTime.setText("剩余：" + mMin + "分" + mSecond + "秒");
                    } else {
                        viewHolder.tvOutTime.setText("剩余：" + mHour + "时" + mMin + "分" + mSecond + "秒");
                    }

                }
            } else if (outTime < 0) {
                if (Math.abs(mDay) >= 1) {
                    viewHolder.tvOutTime.setText("超时：超过一天");
                } else {
                    if (mHour == 0 && mMin == 0) {
                        viewHolder.tvOutTime.setText("超时：" + Math.abs(mSecond) + "秒");
                    } else if (mHour == 0) {
                        viewHolder.tvOutTime.setText("超时：" + Math.abs(mMin) + "分" + Math.abs(mSecond) + "秒");
                    } else {
                        viewHolder.tvOutTime.setText("超时：" + Math.abs(mHour) + "时" + Math.abs(mMin) + "分" + Math.abs(mSecond) + "秒");
                    }
                }
            }
        }
        //耗时
        if (order.getOut_time_type() == 1) {
            // Type 1 is formatted the same way as type 0, but countDownTime adds one second per
            // tick, so the shown elapsed time grows.
            viewHolder.tvOutTime.setTextColor(mContext.getResources().getColor(R.color.text_black));
            long mDay = outTime / 86400;
            //根据秒数算出小时
            long mHour = (outTime / 3600) % 24;
            //根据秒数算出分钟
            long mMin = (outTime / 60) % 60;
            //根据秒数算出秒
            long mSecond = outTime % 60;
            if (Math.abs(mDay) >= 1) {
                viewHolder.tvOutTime.setText("耗时：超过一天");
            } else {
                if (mHour == 0 && mMin == 0) {
                    viewHolder.tvOutTime.setText("耗时：" + mSecond + "秒");
                } else if (mHour == 0) {
                    viewHolder.tvOutTime.setText("耗时：" + mMin + "分" + mSecond + "秒");
                } else {
                    viewHolder.tvOutTime.setText("耗时：" + mHour + "时" + mMin + "分" + mSecond + "秒");
                }

            }
        }
        //加时时长
        viewHolder.tvAdditionTime.setText(order.getAddition_time());
        //判断图片
        if (order.getPhotos() != null && order.getPhotos().size() > 0) {
            // Up to three thumbnails are loaded with Glide as bitmaps behind a loading
            // placeholder. Unused slots are made invisible, not gone, so they still take up their
            // space and the shown images keep their positions.
            viewHolder.llPhotos.setVisibility(View.VISIBLE);
            switch (order.getPhotos().size()) {
                case 1:
                    viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                    viewHolder.ivPhoto2.setVisibility(View.INVISIBLE);
                    viewHolder.ivPhoto2.setClickable(false);
                    viewHolder.ivPhoto3.setVisibility(View.INVISIBLE);
                    viewHolder.ivPhoto3.setClickable(false);
                    viewHolder.tvNum.setVisibility(View.GONE);
                    Glide.with(mContext).load(order.getPhotos().get(0))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                    break;
                case 2:
                    viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                    viewHolder.ivPhoto2.setVisibility(View.VISIBLE);
                    viewHolder.ivPhoto3.setVisibility(View.INVISIBLE);
                    viewHolder.ivPhoto3.setClickable(false);
                    viewHolder.tvNum.setVisibility(View.GONE);
                    Glide.with(mContext).load(order.getPhotos().get(0))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                    Glide.with(mContext).load(order.getPhotos().get(1))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto2);
                    break;
                case 3:
                    viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                    viewHolder.ivPhoto2.setVisibility(View.VISIBLE);
                    viewHolder.ivPhoto3.setVisibility(View.VISIBLE);
                    viewHolder.tvNum.setVisibility(View.GONE);
                    Glide.with(mContext).load(order.getPhotos().get(0))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                    Glide.with(mContext).load(order.getPhotos().get(1))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto2);
                    Glide.with(mContext).load(order.getPhotos().get(2))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto3);
                    break;
                default:
                    viewHolder.ivPhoto1.setVisibility(View.VISIBLE);
                    viewHolder.ivPhoto2.setVisibility(View.VISIBLE);
                    viewHolder.ivPhoto3.setVisibility(View.VISIBLE);
                    viewHolder.tvNum.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(order.getPhotos().get(0))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto1);
                    Glide.with(mContext).load(order.getPhotos().get(1))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto2);
                    Glide.with(mContext).load(order.getPhotos().get(2))
                            .asBitmap()
                            .placeholder(R.drawable.ic_loading).into(viewHolder.ivPhoto3);
                    // With four or more photos, only the first three are shown and the count label
                    // gives the total, for example 共5张 for five.
                    viewHolder.tvNum.setText("共" + order.getPhotos().size() + "张");
                    break;
            }
        } else {
            // A null or empty photo list hides the whole photo strip.
            viewHolder.llPhotos.setVisibility(View.GONE);
        }
        // Each thumbnail calls onImageBrowser, then opens the full-screen browser at its own index
        // over the whole photo list. The cast needs getPhotos to return an ArrayList and runs only
        // when a thumbnail is tapped.
        viewHolder.ivPhoto1.setOnClickListener(v -> {
            listener.onImageBrowser();
            MNImageBrowser.with(mContext)
                    .setCurrentPosition(0)
                    .setImageEngine(new GlideImageEngine())
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setImageList((ArrayList<String>) order.getPhotos())
                    .show(viewHolder.ivPhoto1);
        });
        viewHolder.ivPhoto2.setOnClickListener(v -> {
            listener.onImageBrowser();
            MNImageBrowser.with(mContext)
                    .setCurrentPosition(1)
                    .setImageEngine(new GlideImageEngine())
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setImageList((ArrayList<String>) order.getPhotos())
                    .show(viewHolder.ivPhoto2);
        });
        viewHolder.ivPhoto3.setOnClickListener(v -> {
            listener.onImageBrowser();
            MNImageBrowser.with(mContext)
                    .setCurrentPosition(2)
                    .setImageEngine(new GlideImageEngine())
                    .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                    .setImageList((ArrayList<String>) order.getPhotos())
                    .show(viewHolder.ivPhoto3);
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the held list directly, so the caller must notify the adapter
        // after changing it.
        return orders.size();
    }

    /**
     * Holds the row's child views, looked up once per inflated layout so that onBindViewHolder
     * does not search the view tree on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvOutTime;
        TextView tvAdditionTime;
        TextView tvMark;
        TextView tvFrom;
        LinearLayout llOutTime;
        TextView tvSendTimeType;
        TextView tvSendTime;
        TextView tvTip;
        LinearLayout llSendTime;
        TextView tvGetName;
        TextView tvGetAddress;
        ImageButton btnNavigateStart;
        TextView tvCustomerAddress;
        TextView tvCustomerName;
        ImageButton btnNavigateEnd;
        TextView tvNote;
        LinearLayout llNote;
        TextView tvIsHandled;
        ImageView ivPhoto1;
        ImageView ivPhoto2;
        ImageView ivPhoto3;
        TextView tvNum;
        LinearLayout llPhotos;
        TextView tvPayFee2;
        TextView tvNeedPay;
        LinearLayout llNeedPay;
        Button btnMain;
        Button btn1;
        Button btn2;
        LinearLayout llCustomerAddress;
        View noCustomerAddressView;
        LinearLayout llPayAndNeedPay;

        TextView tvGetDistance;
        TextView tvCustomerDistance;
        LinearLayout llGetDistance;
        LinearLayout llCustomerDistance;
        View noGetDistanceView;
        View noCustomerDistanceView;

        LinearLayout llCustomerName;
        View viewNameTop;
        View viewNameBottom;
        Button btnReceipt;

        /**
         * Each id must exist in item_order. A missing id leaves its field null, and the bind code
         * throws when it touches that field.
         */
        public ViewHolder(View view) {
            super(view);
            tvOutTime = view.findViewById(R.id.tv_out_time);
            tvAdditionTime = view.findViewById(R.id.tv_addition_time);
            tvMark = view.findViewById(R.id.tv_mark);
            tvFrom = view.findViewById(R.id.tv_from);
            llOutTime = view.findViewById(R.id.ll_out_time);
            tvSendTimeType = view.findViewById(R.id.tv_send_time_type);
            tvSendTime = view.findViewById(R.id.tv_send_time);
            tvTip = view.findViewById(R.id.tv_tip);
            llSendTime = view.findViewById(R.id.ll_send_time);
            tvGetName = view.findViewById(R.id.tv_get_name);
            tvGetAddress = view.findViewById(R.id.tv_get_address);
            btnNavigateStart = view.findViewById(R.id.btn_navigate_start);
            tvCustomerAddress = view.findViewById(R.id.tv_customer_address);
            tvCustomerName = view.findViewById(R.id.tv_customer_name);
            btnNavigateEnd = view.findViewById(R.id.btn_navigate_end);
            tvNote = view.findViewById(R.id.tv_note);
            llNote = view.findViewById(R.id.ll_note);
            tvIsHandled = view.findViewById(R.id.tv_is_handled);
            ivPhoto1 = view.findViewById(R.id.iv_photo1);
            ivPhoto2 = view.findViewById(R.id.iv_photo2);
            ivPhoto3 = view.findViewById(R.id.iv_photo3);
            tvNum = view.findViewById(R.id.tv_num);
            llPhotos = view.findViewById(R.id.ll_photos);
            tvPayFee2 = view.findViewById(R.id.tv_pay_fee2);
            tvNeedPay = view.findViewById(R.id.tv_need_pay);
            llNeedPay = view.findViewById(R.id.ll_need_pay);
            btnMain = view.findViewById(R.id.btn_main);
            btn1 = view.findViewById(R.id.btn_1);
            btn2 = view.findViewById(R.id.btn_2);
            llCustomerAddress = view.findViewById(R.id.ll_customer_address);
            noCustomerAddressView = view.findViewById(R.id.no_customer_address_view);
            llPayAndNeedPay = view.findViewById(R.id.ll_pay_and_need_pay);

            tvGetDistance = view.findViewById(R.id.tv_get_distance);
            tvCustomerDistance = view.findViewById(R.id.tv_customer_distance);
            llGetDistance = view.findViewById(R.id.ll_get_distance);
            llCustomerDistance = view.findViewById(R.id.ll_customer_distance);
            noGetDistanceView = view.findViewById(R.id.no_get_distance_view);
            noCustomerDistanceView = view.findViewById(R.id.no_customer_distance_view);
            llCustomerName = view.findViewById(R.id.ll_customer_name);
            viewNameTop = view.findViewById(R.id.view_name_top);
            viewNameBottom = view.findViewById(R.id.view_name_bottom);
            btnReceipt = view.findViewById(R.id.btn_receipt);

        }
    }

    /**
     * Advances every order by one tick without redrawing. The grab countdown always drops by one
     * and may go below zero; remaining time (type -1) drops by one, elapsed time (type 1) rises by
     * one, and other types keep out_times. Notify the adapter afterward to show the new values.
     */
    public void countDownTime() {
        for (Order order : orders) {
            order.setCount_down(order.getCount_down() - 1);
            switch (order.getOut_time_type()) {
                //剩余时间减一
                case -1:
                    order.setOut_times(order.getOut_times() - 1);
                    break;
                //耗时加一
                case 1:
                    order.setOut_times(order.getOut_times() + 1);
                    break;
            }
        }

    }

    /**
     * Replaces any earlier listener. Rows already bound call whichever listener is set at tap
     * time, since the handlers read this field when they run.
     */
    public void setOnOrderViewsClick(IOrderViewsClick listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for row actions. Most receive the adapter position captured at bind time.
     * onShowReceiptMoneyQR, onNavigateStart and onNavigateEnd receive the Order, and
     * onImageBrowser takes no argument and runs just before the image browser opens.
     */
    public interface IOrderViewsClick {
        void onGrabOrder(int position);

        void onAcceptOrder(int position);

        void onOverOrder(int position);

        void onIntoOrderDetails(int position);

        void onArriveOrder(int position);

        void onShowReceiptMoneyQR(Order order);

        void onLeaveSendOrder(int position);


        void onDenyOrder(int position);

        void onSendMessage(int position);

        void onContact(int position);

        void onClickContent(int position);

        void onNavigateStart(Order order);

        void onNavigateEnd(Order order);

        void onLookAddress(int position);

        void onImageBrowser();
    }


}
