/*
 * Handler that delivers messages to a target it holds only weakly, so a queued message does not
 * keep the target alive. The support-library Fragment class and its getActivity method are looked
 * up once by reflection; if that lookup fails, both stay null and the Fragment check is skipped.
 * Messages are dropped when the target is gone, is a Fragment with no Activity, or belongs to a
 * finishing Activity; the rest reach onMessage.
 */
package com.galneto.cleanmaster.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public abstract class FragmentSafeHandler<T> extends Handler {

    private static Class<?> fragmentClass;
    private static Method getActivityMethod;
    static {
        try {
            // Passing false loads the class without running its static initializers.
            fragmentClass = Class.forName("android.support.v4.app.Fragment",
                    false, Thread.currentThread().getContextClassLoader());
            getActivityMethod = fragmentClass.getDeclaredMethod("getActivity",
                    (Class[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            fragmentClass = null;
            getActivityMethod = null;
        }
    }

    private final WeakReference<T> ref;

    public FragmentSafeHandler(T target) {
        ref = new WeakReference<T>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        final T target = ref.get();
        if (target == null)
            return;

        Activity activity = null;
        if (fragmentClass != null && fragmentClass.isInstance(target)) {
            try {
                // A null Activity drops the message, but a reflection failure is swallowed and
                // leaves activity null, so that message is still delivered.
                activity = (Activity) getActivityMethod.invoke(target,
                        (Object[]) null);
                if (activity == null)
                    return;
            } catch (Exception e) {

            }
        } else if (target instanceof Activity) {
            activity = (Activity) target;
        }

        if (activity != null && activity.isFinishing())
            return;

        onMessage(target, msg);
    }

    protected abstract void onMessage(T target, Message msg);
}
