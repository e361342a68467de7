package com.privera.assistant.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {

    public static List<Activity> activities = new ArrayList<Activity>();
    public static List<String> registeredNames = new ArrayList<String>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity){
        if(activities.contains(activity)){
            activities.remove(activity);
        }
    }

    /**
     * 按简单类名关闭匹配的Activity
     */
    public static void finishActivitiesNamed(List<String> activityNames) {
        try{
            if (activities.size() <= 0) {
                return;
            }
            Iterator<Activity> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                for (String tagName : activityNames) {
                    if (activity.getClass().getSimpleName().equals(tagName)) {
                        activity.finish();
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前名称的活着的Activity数量
     *
     * @param activityNames
     * @return
     */
    public static int countActivitiesNamed(List<String> activityNames) {
        int count = 0;
        try{
            if (activities.size() <= 0) {
                return count;
            }
            Iterator<Activity> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                for (String tagName : activityNames) {
                    if (activity.getClass().getSimpleName().equals(tagName)) {
                        count++;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * 判断是否有 当前名称的Activity在
     *
     * @param activityName
     * @return
     */
    public static boolean hasActivityNamed(String activityName) {
        try{
            if (activities.size() <= 0) {
                return false;
            }
            Iterator<Activity> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (activity.getClass().getSimpleName().equals(activityName)) {
                    return true;
                }
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭所有的活着的Activity
     */
    public static void finishAllActivities() {
        try{
            if (activities.size() <= 0) {
                return;
            }
            for (Activity activity : activities) {
                if(activity.isFinishing()){
                   continue;
                }
                activity.finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.log("ActivityManager", "count:"+activities.size());
    }

    public static int getActivityCount() {
        if (activities == null) {
            return 0;
        }
        return activities.size();
    }

    public static void addRegisteredName(String activityName){
        if(registeredNames.contains(activityName)){
            return;
        }
        registeredNames.add(activityName);
    }

    public static void removeRegisteredName(String activityName) {
        if(registeredNames.size() <= 0){
            return;
        }
        int idx_ = -1;
        for(int i=0; i<registeredNames.size(); i++){
            String activityName_ = registeredNames.get(i);
            if(activityName_.equals(activityName)){
                idx_ = i;
                break;
            }
        }
        if(idx_ != -1){
            registeredNames.remove(idx_);
        }
    }

    public static boolean containsRegisteredName(String activityName) {
        if(registeredNames.size() <= 0){
            return false;
        }
        boolean contains = false;
        if(registeredNames.contains(activityName)){
            contains = true;
        }
        return contains;
    }
}
