/*
 * Fragment base for dialogs running inside a plugin host. On attach it locates the host's plugin
 * object by reflection and keeps it as activityAdapter, but only when it is a UCActivityAdapter.
 * It then registers the activity with PluginContextHelper. Resource lookups go through the
 * plugin's resources when the host is a PluginProxyActivity, and through the fragment's own
 * resources otherwise.
 */
package com.oppo.usercenter.opensdk.adapter;

import android.app.Activity;

import com.nearme.plugin.framework.activity.IPluginActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.nearme.plugin.framework.fragment.PluginDialogFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UCDialogFragmentAdapter extends PluginDialogFragment {
    protected UCActivityAdapter activityAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // init activityAdapter
        if (activity instanceof PluginProxyActivity) {
            // The plugin is read by reflection on PluginProxyActivity. When the call fails or
            // returns another type, activityAdapter is left as it was, null on a first attach, and
            // subclasses must cope with that.
            Method method;
            try {
                method = PluginProxyActivity.class.getDeclaredMethod("getPlugin");
                Object obj = method.invoke(activity);
                // use instanceof to ensure we are not read a wrong UCActivityAdapter class
                if (obj instanceof UCActivityAdapter) {
                    activityAdapter = (UCActivityAdapter) obj;
                }
            } catch (NoSuchMethodException e) {
                // Each reflection failure is only printed, so attach always goes on to the
                // PluginContextHelper call below.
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
        // Delegates to the inherited getString_, so lookup follows the base class's resource
        // resolution.
        return getString_(resId);
    }

    public String getFormattedString(int formatResId, Object... args) {
        return getString_(formatResId, args);
    }

    public int getDimensionOffset(int id) {
        // Under a proxy host the value comes from the plugin's resources. A proxy with no plugin
        // returns 0 here rather than falling back to the fragment's own resources.
        PluginProxyActivity proxyAtivity = getActivityAsProxy();
        if (proxyAtivity != null) {
            IPluginActivity plugin = proxyAtivity.getPlugin();
            if (null != plugin) {
                return plugin.getResources().getDimensionPixelOffset(id);
            }

        } else {
            // Without a proxy host, the fragment's resources are used only while it is attached;
            // otherwise 0 is returned.
            if (getActivity() != null && isAdded()) {
                return getResources().getDimensionPixelOffset(id);
            }
        }
        return 0;

    }

    /**
     * Follows the same host rules as getDimensionOffset, but returns null instead of 0 when no
     * resources can be reached.
     */
    public String[] getStringArrayById(int id) {
        PluginProxyActivity proxyAtivity = getActivityAsProxy();
        if (proxyAtivity != null) {
            IPluginActivity plugin = proxyAtivity.getPlugin();
            if (null != plugin) {
                return plugin.getResources().getStringArray(id);
            }

        } else {
            if (getActivity() != null && isAdded()) {
                return getResources().getStringArray(id);
            }
        }
        return null;

    }

    /**
     * get proxy activity
     */
    private PluginProxyActivity getActivityAsProxy() {
        Activity activity = getActivity();
        if (activity != null && activity instanceof PluginProxyActivity) {
            return (PluginProxyActivity) activity;
        }
        return null;
    }

}
