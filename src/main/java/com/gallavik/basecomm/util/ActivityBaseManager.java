/*
 * Keeps a process-wide list of opened activities so they can all be closed at once. pushActivity
 * records each one through a weak reference. finishAllActivity finishes every one that is still
 * alive and not already finishing, then empties the list. Both methods lock on the same instance.
 */
package com.gallavik.basecomm.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 描    述：Activity 管理，记录打开过的界面，便于一次全部关闭
 */
public class ActivityBaseManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityBaseManager instance = new ActivityBaseManager();

    /** 弱引用，界面销毁后不再持有 */
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ActivityBaseManager() {
    }

    public static ActivityBaseManager getInstance() {
        return instance;
    }

    public synchronized void pushActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void finishAllActivity() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
