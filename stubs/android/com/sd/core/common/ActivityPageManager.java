// Stand-in for com.sd.core.common.ActivityPageManager (vendor library com.sd.core, not available).
package com.sd.core.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stack of the app's open activities. */
public class ActivityPageManager {

    private static final ActivityPageManager INSTANCE = new ActivityPageManager();
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static ActivityPageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Finishes every open instance of cls. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity a : new ArrayList<Activity>(mActivities)) {
            if (a.getClass().equals(cls)) {
                mActivities.remove(a);
                a.finish();
            }
        }
    }

    /** Finishes every open activity except instances of exceptCls. */
    public synchronized void finishAllActivity(Class<?> exceptCls) {
        for (Activity a : new ArrayList<Activity>(mActivities)) {
            if (!a.getClass().equals(exceptCls)) {
                mActivities.remove(a);
                a.finish();
            }
        }
    }

    /** Leaves the app: finishes every open activity. */
    public synchronized void exit(Context context) {
        finishAllActivity(null);
    }
}
