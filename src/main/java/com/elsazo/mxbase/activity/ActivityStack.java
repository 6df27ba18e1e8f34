/*
 * Keeps one shared list of live activities in creation order, and treats the last element as the
 * top of the stack. AppForegroundMonitor pushes an activity when it is created and removes it when
 * it is destroyed, so lookups and finishAll see the activities that have been created and not yet
 * destroyed.
 */
package com.elsazo.mxbase.activity;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack { //用一个数组来管理栈
    private List<Activity> activities = new ArrayList<>(); //存放所有创建的activity对象
    public static ActivityStack instance = new ActivityStack();
    private ActivityStack() {

    }

    public void push(Activity activity) { //把创建的activity对象放入数组
        if (activities != null) {
            activities.add(activity);
        }
    }

    public void remove(Activity activity) { //把activity对象从数组中删除
        if (activity != null) {
            activities.remove(activity);
        }
    }

    public Activity getTopActivity() { //取数组最后一个对象，也就是栈顶的对象
        // Returns null for an empty list, because get(-1) would throw.
        return activities.isEmpty()? null: activities.get(activities.size()-1);
    }

    public Activity findByName(String name) { //根据名称从数组找activity对象
        if (activities.isEmpty()) {
            return null;
        }

        try { //若没找到则返回null
            for (int i=0; i<activities.size(); i++) {
                // Names are compared by simple class name from the bottom of the list up, so with
                // two instances of one class the older one is returned.
                if (TextUtils.equals(activities.get(i).getClass().getSimpleName(), name)) {
                    return activities.get(i);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }


    public void finishAll() { //复制一份后从栈顶开始逐个关闭，避免遍历时原列表被修改
        try {
            List<Activity> tmpActivities = new ArrayList<>(activities);
            for (int i=tmpActivities.size()-1; i>=0; i--) {
                // finish does not remove an activity here; it leaves the list later, when its
                // destroy callback calls remove.
                tmpActivities.get(i).finish();
            }
        } catch (Exception e) {

        }
    }

}
