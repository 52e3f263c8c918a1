/*
 * Opens the SDK's operation screens either in a new container activity or as fragments added into
 * an existing FragmentManager. getFragmentClass maps integer keys to fragment classes. The
 * key-based and class-based addFragment overloads all end in the five-argument addFragment, which
 * reuses a fragment already registered under its class name as tag or creates one by reflection.
 * newFragment instead passes the key to FragContainerActivity in an intent. Every transaction is
 * committed through commitTransaction, which touches the manager's saved-state check first and
 * swallows commit failures.
 */
package com.nearme.gamecenter.sdk.operation;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.nearme.game.service.ui.activity.FragContainerActivity;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.operation.rankinglist.RankingHomeFragment;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.KebiVoucherListFragment;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.VouStoreFragment;
import com.nearme.gamecenter.sdk.operation.welfare.msg.MsgListFragment;
import com.nearme.gamecenter.sdk.operation.welfare.msg.fragment.MsgMainFragment;
import com.nearme.gamecenter.sdk.operation.welfare.privilege.fragment.PrivilegeFragment;
import com.nearme.gamecenter.sdk.operation.welfare.sign.SignWelfareFragment;
import com.nearme.gamecenter.sdk.operation.welfare.timelimit.FlipCardWelfareFragment;
import com.nearme.gamecenter.sdk.operation.welfare.timelimit.TimeLimitedWelfareFragment;

import java.lang.reflect.InvocationTargetException;

public class PluginFragManager implements FragManagerInterface {

    /**
     * Returns the object registered for FragManagerInterface. The cast throws ClassCastException
     * if that registration is a different implementation.
     */
    public static PluginFragManager getInstance() {
        return (PluginFragManager) ServiceLocator.getService(FragManagerInterface.class);
    }

    @Override
    public void newFragment(int fragmentKey) {
        startFragContainer(fragmentKey, null);
    }

    @Override
    public void newFragment(int fragmentKey, Bundle data) {
        startFragContainer(fragmentKey, data);
    }

    @Override
    public void addFragment(FragmentManager fm, int fragmentKey, boolean shouldAddToBackStack) {
        // An unknown key maps to null, so the call ends in the "aClass = null" log and nothing is
        // added.
        addFragment(fm, getFragmentClass(fragmentKey), shouldAddToBackStack, null);
    }

    @Override
    public void addFragment(FragmentManager fm, int fragmentKey, boolean shouldAddToBackStack, Bundle data) {
        addFragment(fm, getFragmentClass(fragmentKey), shouldAddToBackStack, data);
    }

    @Override
    public void addFragment(FragmentManager fm, Class aClass, boolean shouldAddToBackStack) {
        addFragment(fm, aClass, shouldAddToBackStack, null);
    }

    @Override
    public void addFragment(FragmentManager fm, Class aClass, boolean shouldAddToBackStack, Bundle data) {
        addFragment(fm, aClass, R.id.gcsdk_frag_content, shouldAddToBackStack, data);
    }

    /**
     * 每次addFragment前，通过aClass创建新实例
     *
     * @param fm                   FragmentManager
     * @param aClass               目标Fragment的Class
     * @param shouldAddToBackStack 是否入返回栈，true则点击系统返回键会回退，false则不回退
     * @param data                 数据
     */
    @Override
    public void addFragmentNewInstance(FragmentManager fm, Class aClass, boolean shouldAddToBackStack, Bundle data) {
        try {
            if (aClass != null) {
                // Passing null skips any tag lookup, so each call adds a fresh instance even when
                // one with the same tag is already in the manager.
                Fragment fragment = instantiateFragment(null, aClass);
                if (null != fragment && !fragment.isAdded()) {
                    if (null != data) {
                        fragment.setArguments(data);
                    }
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(R.id.gcsdk_frag_content, fragment, aClass.getName());

                    if (shouldAddToBackStack) {
                        ft.addToBackStack(null);
                    }

                    commitTransaction(fm, ft);
                }
            } else {
                Logger.log("PluginFragManager", "aClass = null", new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addFragment(FragmentManager fm, Class aClass, int resId, boolean shouldAddToBackStack, Bundle data) {
        try {
            if (aClass != null) {
                // Reuses the fragment already registered under the class-name tag. If that
                // fragment is already added, the isAdded check below turns the call into a no-op,
                // so repeated calls do not stack duplicates.
                Fragment fragment = findOrCreateFragment(fm, aClass);
                if (null != fragment && !fragment.isAdded()) {
                    if (null != data) {
                        // Arguments are replaced only when data is non-null; a reused fragment
                        // otherwise keeps its earlier arguments.
                        fragment.setArguments(data);
                    }
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(resId, fragment, aClass.getName());

                    if (shouldAddToBackStack) {
                        ft.addToBackStack(null);
                    }

                    commitTransaction(fm, ft);
                }
            } else {
                Logger.log("PluginFragManager", "aClass = null", new Object[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the given fragment untouched when it is non-null; otherwise builds one with the
     * class's no-argument constructor. A missing or inaccessible constructor, or a class that is
     * not a Fragment, yields null, and callers then add nothing.
     */
    private Fragment instantiateFragment(Fragment fragment, Class aClass) {
        if (null == fragment) {
            try {
                Object instance = aClass.newInstance();
                if (instance instanceof Fragment) {
                    fragment = (Fragment) instance;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    private Fragment findOrCreateFragment(FragmentManager fm, Class aClass) {
        return instantiateFragment(fm.findFragmentByTag(aClass.getName()), aClass);
    }

    /**
     * Returns null for any key without a case; the add paths log that and ignore it.
     */
    public Class getFragmentClass(int fragmentKey) {
        Class clazz = null;
        switch (fragmentKey) {
            case 5://福利页面
                clazz = SignWelfareFragment.class;
                break;
            case 11://限时福利
                clazz = TimeLimitedWelfareFragment.class;
                break;
            case 10://抽卡福利
                clazz = FlipCardWelfareFragment.class;
                break;
            case 6://o币小铺
                clazz = KebiVoucherListFragment.class;
                break;
            case 16://特权
                clazz = PrivilegeFragment.class;
                break;
            case 7://消息
                // Picks the message screen by the version code AppLauncher reports for the plugin
                // context. For example, 7599 gives MsgListFragment, while 7600 or higher gives
                // MsgMainFragment.
                if (AppLauncher.getVersionCode(SdkUtil2.getApiPluginContext()) < 7600) {
                    //只提供老版本消息样式
                    clazz = MsgListFragment.class;
                } else {
                    clazz = MsgMainFragment.class;
                }
                break;
            case 15://O币商店
                clazz = VouStoreFragment.class;
                break;
            case 18://游戏排行榜
                clazz = RankingHomeFragment.class;
                break;
            default:
                break;
        }

        return clazz;
    }

    private void startFragContainer(int fragmentKey, Bundle data) {
        Intent intent = new Intent(SdkUtil2.getApiPluginContext(), FragContainerActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        // The container activity receives the key under "fragment_tag". Extras from data are
        // merged after it, so a "fragment_tag" entry inside data would replace the key.
        intent.putExtra("fragment_tag", fragmentKey);
        if (null != data) {
            intent.putExtras(data);
        }
        // NEW_TASK lets startActivity work from the plugin context, which Android requires when
        // that context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SdkUtil2.getApiPluginContext().startActivity(intent);
    }

    private void commitTransaction(FragmentManager fm, FragmentTransaction transcation) {

        try {
            // Invokes the manager's public noteStateNotSaved through reflection before committing;
            // in the platform FragmentManager this clears its saved-state flag. If the method is
            // absent or fails, the error is printed and the commit still runs.
            fm.getClass().getMethod("noteStateNotSaved").invoke(fm);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // commit only schedules the transaction. An IllegalStateException here is printed, and
            // the fragment is then not shown.
            transcation.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
