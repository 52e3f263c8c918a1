/*
 * Base FrameLayout for views that inflate their own layout and bind data of type T, optionally
 * observing the host activity's lifecycle. The constructors first resolve the host activity and
 * register as an observer, then inflate through onCreateView. setData binds at once, while
 * postData and view-model updates bind later on the view's message queue.
 */
package com.nearme.gamecenter.sdk.framework.base_ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.architecture.BaseViewModel;
import com.nearme.gamecenter.sdk.framework.base_ui.callback.PostBindCallback;
import com.nearme.plugin.framework.PluginContext;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import o_androidx.lifecycle.Lifecycle;
import o_androidx.lifecycle.LifecycleObserver;
import o_androidx.lifecycle.LifecycleOwner;
import o_androidx.lifecycle.OnLifecycleEvent;

public abstract class BaseView<T> extends FrameLayout implements DataBinder<T>,
        LifecycleObserver {

    protected View mRootView;
    protected T mData;
    protected Context mContext;
    protected BaseActivity mActivity;
    private BaseViewModel<T> mViewModel;

    protected OnClickListener mOnClickListener;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * onCreateView runs from this constructor, before any subclass field initializers, so
     * overrides must not rely on their own fields; mContext is already set by then.
     */
    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listenLifecycle(context);
        this.mContext = context;
        mRootView = onCreateView(LayoutInflater.from(context), this);
    }

    /**
     * listen lifecycle event
     *
     * @param context context
     */
    private void listenLifecycle(Context context) {
        // Accepts the context itself as a BaseActivity, or a PluginContext whose base context is a
        // PluginProxyActivity, whose plugin is cast to BaseActivity; for any other context
        // mActivity stays null and no observer is added.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        } else {
            if (!(context instanceof PluginContext)) {
                return;
            }
            PluginContext pluginContext = (PluginContext) context;
            if (!(pluginContext.getBaseContext() instanceof PluginProxyActivity)) {
                return;
            }
            mActivity = (BaseActivity) ((PluginProxyActivity) pluginContext.getBaseContext())
                    .getPlugin();
        }
        mActivity.getLifecycle().addObserver(this);
    }

    public void setData(T t) {
        this.mData = t;
        onBindData(mRootView, t);
    }

    public void postData(T data) {
        postData(data, null);
    }

    public void postData(T data, PostBindCallback callback) {
        // mData changes immediately but onBindData runs later through post, so getData can return
        // data not yet shown; the callback fires right after that bind.
        this.mData = data;
        post(() -> postBindData(mRootView, data, callback));
    }

    private void postBindData(View rootView, T data, PostBindCallback callback) {
        onBindData(mRootView, data);
        if (callback != null) {
            callback.onBindFinished();
        }
    }

    public void setViewModel(LifecycleOwner lifecycleOwner, BaseViewModel<T> viewModel) {
        // Both arguments must be non-null; every LiveData update goes through postData, so binding
        // is always deferred.
        if (lifecycleOwner != null && viewModel != null) {
            viewModel.getLiveData().observe(lifecycleOwner, this::postData);
        }
    }

    public T getData() {
        return mData;
    }

    public String getString(int res) {
        return getContext().getString(res);
    }

    public String getString(int res, Object... formatArgs) {
        return getContext().getString(res, formatArgs);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy() {

    }
}
