// Stand-in for the channel SDK's billing: every order is answered unpaid, unless a test's own
// call to setPaid says otherwise. The last order is kept to be read.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    private boolean paid;
    private int orders;
    private OrderInfo order;

    public static Payment getInstance() {
        return instance;
    }

    /** Stand-in only, for a test: whether the next orders are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        this.order = order;
        if (paid) {
            orders++;
            QuickSDK.getInstance().getPayNotifier().onSuccess("order-" + orders, order.getCpOrderID(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().getPayNotifier().onFailed(order.getCpOrderID(), "unpaid", "");
        }
    }

    public OrderInfo getOrder() {
        return order;
    }
}
