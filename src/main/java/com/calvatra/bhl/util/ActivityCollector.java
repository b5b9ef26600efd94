/*
 * Keeps open Activities in the application's activities collection so they can all be closed
 * together. getInstance stores the passed Activity in a static field, so addActivity and
 * removeActivity act on whichever Activity last called it. finishAll finishes every registered
 * Activity and then ends the process with System.exit(0).
 */
package com.calvatra.bhl.util;

import android.app.Activity;

import com.calvatra.bhl.application.InsuranceApplication;

/**
 * 退出应用程序用的工具类
 */
public class ActivityCollector {
    private static InsuranceApplication application;
    private static Activity activity;
    //静态内部类单例模式
    private static class SingletonHolder{
        private static final ActivityCollector INSTANCE = new ActivityCollector();
    }
    //获取实例
    public static final ActivityCollector getInstance(Activity activity){
        ActivityCollector.activity = activity;
        ActivityCollector.application = (InsuranceApplication) activity.getApplicationContext();
        return SingletonHolder.INSTANCE;
    }
    //添加Activity到容器中
    public void addActivity() {
        application.activities.add(activity);
    }
    //从容器中删除指定Activity
    public void removeActivity() {
        application.activities.remove(activity);
    }
    //遍历所有的Activity并finish
    public void finishAll() {
        for (Activity activity : application.activities) {
            activity.finish();
        }
        System.exit(0);
    }
}
