/*
 * Polls the server for the status of recent orders and posts a notification when one reaches
 * status 30. startPolling records an order in a static map and schedules one shared task on
 * ThreadPoolManager's other queue ten seconds later. While any entry is still due, that task
 * requests details for each due order and reposts itself every ten seconds. Each response stores
 * the status and counts an attempt, so an entry drops out at status 30 or its attempt limit;
 * finished entries stay in the map and are skipped.
 */
package com.elsazo.luckycup.order.poll;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.order.detail.detail.OrderDetailActivity;
import com.elsazo.luckycup.module.order.model.OrderDetailResp;
import com.elsazo.luckycup.module.push.notification.NotificationHelper;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.threadpool.ThreadPoolManager;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class OrderStatusPoller {
    /**
     * One task object shared by all orders, created on the first startPolling call and reposted by
     * itself.
     */
    private static AsyncTask pollTask;

    /**
     * Keyed by order id, so polling the same order again replaces its entry and restarts its
     * attempt count.
     */
    private static final Map<String, PollEntry> pollTasks = new ConcurrentHashMap<>();

    static void pollOrders() {
        pollPendingOrders();
    }

    private static void pollPendingOrders() {
        for (Map.Entry<String, PollEntry> entry : pollTasks.entrySet()) {
            // A request goes out for every due entry each round, without waiting for answers from
            // the previous round.
            if (entry.getValue().shouldPoll()) {
                AppLogger.logFormat("检查订单状态： %s", entry.getValue().orderId);
                LoaderProvider.getInstance().getGoodsLoader().getOrderDetail(entry.getValue().getOrderId())
                        .subscribe(new ApiObserver() {
                            @Override
                            protected void onObjectData(@NonNull JSONObject data) {
                                OrderDetailResp resp = data.toJavaObject(OrderDetailResp.class);
                                if (resp != null) {
                                    // Status is stored before the check below, so an order
                                    // reaching 30 is not requested again; a status above 30 also
                                    // stops polling but sends no notification.
                                    entry.getValue().setOrderStatus(resp.orderStatus);
                                    // Example: with maxAttempts 3, three parsed answers below 30
                                    // make shouldPoll false; only answers that reach onObjectData
                                    // with a non-null response count.
                                    entry.getValue().setAttempts(entry.getValue().getAttempts() + 1);
                                    if (resp.orderStatus == 30) {
                                        // 状态变成30后不再轮询，并发送通知。
                                        notifyOrderReady(resp);
                                    }
                                }
                            }
                        });
            }
        }
    }

    static void notifyOrderReady(OrderDetailResp resp) {
        //发送通知
        sendPickupNotification(resp);
    }


    private static void sendPickupNotification(OrderDetailResp resp) {
        // Falls back to the text without a pickup code when takeNo is empty.
        String content = "饮品正在制作中，请于下单当日及时到店取餐。";
        if (!TextUtils.isEmpty(resp.takeNo)) {
            content = String.format("饮品正在制作中，请于下单当日及时到店取餐，取餐码【%s】", resp.takeNo);
        }
        Intent intent = new Intent(MxBase.getApplication(), OrderDetailActivity.class);
        intent.putExtra("orderId", resp.orderId);
        // Needed because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationHelper.showIntentNotification(
                MxBase.getApplication(),
                intent,
                "订单支付成功",
                content,
                NotificationHelper.nextId());
    }

    public static void startPolling(String orderId, int maxAttempts) {
        pollTasks.put(orderId, new PollEntry(orderId, maxAttempts));
        if (pollTask == null) {
            pollTask = new AsyncTask() {
                @Override
                public void execute() throws Exception {
                    // Counts due entries so the task stops reposting itself once none remain; a
                    // later startPolling starts it again.
                    int total = 0;
                    for (Map.Entry<String, PollEntry> entry : pollTasks.entrySet()) {
                        if (entry.getValue().shouldPoll()) {
                            total++;
                        }
                    }
                    if (total > 0) {
                        pollOrders();
                        // 10秒后重新轮询
                        ThreadPoolManager.getInstance().postToOtherDelayed(this, 10000L);
                    }
                }
            };
        }
        // 防止多次触发
        ThreadPoolManager.getInstance().removeFromOther(pollTask);
        // Removing any pending copy first keeps a single queued run, so each startPolling restarts
        // the ten-second wait for all orders.
        ThreadPoolManager.getInstance().postToOtherDelayed(pollTask, 10000L);
    }

    private static class PollEntry {
        private final String orderId;
        private int attempts = 0;
        private final int maxAttempts;
        private int orderStatus;

        public PollEntry(String orderId, int maxAttempts) {
            this.orderId = orderId;
            this.maxAttempts = maxAttempts;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public boolean shouldPoll() {
            return this.attempts < this.maxAttempts && this.orderStatus < 30;
        }

        public void setAttempts(int attempts) {
            this.attempts = attempts;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getAttempts() {
            return attempts;
        }
    }
}
