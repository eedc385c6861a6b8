package com.evsatro.listener;

/** 选定的订单发送方式 */
public interface OnChangeOrderSendListener {
    void changeOrderSend(String type);
}
