/*
 * Plain fragment base for plugin-hosted pages. On attach it reads the host PluginProxyActivity's
 * plugin by reflection and stores it as activityAdapter, but only if it is a UCActivityAdapter. It
 * then hands the activity to PluginContextHelper. String lookups go through the inherited
 * getString_.
 */
package com.oppo.usercenter.opensdk.adapter;

import android.app.Activity;

import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.nearme.plugin.framework.fragment.PluginFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UCFragmentAdapter extends PluginFragment {
    protected UCActivityAdapter activityAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // init activityAdapter
        if (activity instanceof PluginProxyActivity) {
            // On any reflection failure or other plugin type, activityAdapter keeps its prior
            // value, which is null on a first attach.
            Method method;
            try {
                method = PluginProxyActivity.class.getDeclaredMethod("getPlugin");
                Object obj = method.invoke(activity);
                // use instanceof to ensure we are not read a wrong UCActivityAdapter class
                if (obj instanceof UCActivityAdapter) {
                    activityAdapter = (UCActivityAdapter) obj;
                }
            } catch (NoSuchMethodException e) {
                // Each failure is only printed, so the PluginContextHelper call always runs.
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        // hand the attached activity to the shared plugin context helper
        PluginContextHelper.attachActivity(activity);
    }

    public String getStringById(int resId) {
        return getString_(resId);
    }

    public String getFormattedString(int formatResId, Object... args) {
        return getString_(formatResId, args);
    }

}
