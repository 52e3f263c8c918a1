/*
 * Hosts plugin UI in a fragment that resolves the plugin BaseActivity from its proxy host on
 * attach, then uses it for sizing, strings, inflation, navigation and results. When the argument
 * "auto_show" is true, the fragment is laid out as a centred, dialog-sized panel with a rounded
 * background; otherwise its root view gets an empty click handler. After that setup, onViewCreated
 * calls initView, initViewListener and initData in that order for subclasses. Touches that reach
 * the listened views are consumed by onTouch.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.R;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.interactive.FragManagerInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.nearme.plugin.framework.fragment.PluginFragment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Title:AutoShowFragment
 * <p/>
 * 功能：自动显示式的片段容器
 */
public class AutoShowFragment extends PluginFragment implements View.OnTouchListener {
	private static final String TAG = "AutoShowFragment";
	protected BaseActivity mActivity;
	protected Bitmap mBackgroundBitmap;
	protected ImageView mBack;
	protected ImageView mClose;
	protected TextView mTitle;

	/**
	 * Starts true and is cleared in onCreate when "auto_show" is true.
	 */
	protected boolean mShowAnim = true;
	private boolean mIsClick = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("AutoShowFragment", "onCreate", new Object[0]);
		if (getArguments() != null) {
			if (getArguments().getBoolean("auto_show")) {
				mShowAnim = false;
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null && getArguments().getBoolean("auto_show")) {
			// 看做对话框，在中间显示
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.findViewById(R.id.gcsdk_fragment_root_view).getLayoutParams();
			// Both the inner root and the fragment's own view are set to the dialog dimensions and
			// centred. The casts need each view's params to be FrameLayout params, and mActivity
			// must have been resolved in onAttach.
			lp.width = (int) this.mActivity.getResources().getDimension(R.dimen.gcsdk_comm_dia_width_dialog);
			lp.height = (int) this.mActivity.getResources().getDimension(R.dimen.gcsdk_comm_dia_height_dialog);
			lp.gravity = Gravity.CENTER;

			FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) view.getLayoutParams();
			lp2.width = (int) this.mActivity.getResources().getDimension(R.dimen.gcsdk_comm_dia_width_dialog);
			lp2.height = (int) this.mActivity.getResources().getDimension(R.dimen.gcsdk_comm_dia_height_dialog);
			lp2.gravity = Gravity.CENTER;
			// The inner background is removed, so only the rounded background from
			// setUpDialogBackground shows, on the outer view.
			view.findViewById(R.id.gcsdk_fragment_root_view).setBackgroundResource(0);
			setUpDialogBackground(view);
			view.setOnTouchListener(this);
		} else {
			// The empty handler makes the view clickable, so taps on blank areas stop at this
			// fragment instead of reaching views behind it.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}

		// 设置 root view 拦截 touch 事件
		View rootView = view.findViewById(R.id.gcsdk_fragment_root_view);
		// This is done in both modes. Because onTouch returns true, touches that no child handles
		// stop at the inner root.
		if (rootView != null) {
			rootView.setOnTouchListener(this);
		}
		// The subclass hooks run after the layout setup above, in this order.
		initView(view);
		initViewListener(view);
		initData(view);
	}

	@Override
	public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
		Logger.debug("AutoShowFragment", "onCreateAnimator", new Object[0]);
		return super.onCreateAnimator(transit, enter, nextAnim);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof PluginProxyActivity){
			try {
				// Looks up getPlugin by reflection and keeps the result only when it is a
				// BaseActivity. On any of the listed exceptions, the error is logged and mActivity
				// is left unchanged.
				Method method = PluginProxyActivity.class.getDeclaredMethod("getPlugin");
				Object ret = method.invoke(activity);
				if (ret instanceof BaseActivity) {
					mActivity = (BaseActivity) ret;
				}
			} catch (NoSuchMethodException e) {
				LogUtil.logException(e);
			} catch (IllegalArgumentException e) {
				LogUtil.logException(e);
			} catch (IllegalAccessException e) {
				LogUtil.logException(e);
			} catch (InvocationTargetException e) {
				LogUtil.logException(e);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Same resolution as the Activity overload, so the plugin activity is found whichever
		// overload is called.
		if (context instanceof PluginProxyActivity){
			try {
				Method method = PluginProxyActivity.class.getDeclaredMethod("getPlugin");
				Object ret = method.invoke(context);
				if (ret instanceof BaseActivity) {
					mActivity = (BaseActivity) ret;
				}
			} catch (NoSuchMethodException e) {
				LogUtil.logException(e);
			} catch (IllegalArgumentException e) {
				LogUtil.logException(e);
			} catch (IllegalAccessException e) {
				LogUtil.logException(e);
			} catch (InvocationTargetException e) {
				LogUtil.logException(e);
			}
		}
	}

	@Override
	public String getString_(int resId, Object... formatArgs) {
		// Tries the base lookup first. If that throws, it falls back to the plugin activity's
		// resources, and it returns the empty string when mActivity is null.
		String string = "";
		try {
			string = super.getString_(resId, formatArgs);
		} catch (Exception e) {
			if (mActivity != null) {
				string = mActivity.getString(resId, formatArgs);
			}
		}
		return string;
	}

	@Override
	public String getString_(int resId) {
		String string = "";
		try {
			string = super.getString_(resId);
		} catch (Exception e) {
			if (mActivity != null) {
				string = mActivity.getString(resId);
			}
		}
		return string;
	}

	/**
	 * Needs a resolved mActivity; the field is null before onAttach resolves it and after
	 * onDestroy.
	 */
	protected LayoutInflater _getLayoutInflater() {
		return mActivity.getLayoutInflater();
	}

	protected void initView(View view) {
		// Do nothing
	}

	protected void initViewListener(View view) {
		// Do nothing
	}

	protected void initData(View view) {
		// Do nothing
	}

	protected void initTitleArea(View view, int titleId, boolean showBackImg, boolean showCloseImg) {
		initTitleArea(view, getString_(titleId), showBackImg, showCloseImg);
	}

	/**
	 * Expects the given view to contain title_text, back and close views.
	 */
	protected void initTitleArea(View view, String title,
			boolean showBackImg, boolean showCloseImg) {
		mTitle = (TextView) view.findViewById(R.id.title_text);
		mTitle.setText(title);
		setUpTitleAreaBtn(view, showBackImg, showCloseImg);
	}

	private void setUpTitleAreaBtn(View contextView, boolean showBackImg, boolean showCloseImg) {
		mBack = (ImageView) contextView.findViewById(R.id.back);
		mClose = (ImageView) contextView.findViewById(R.id.close);

		// Hiding back also centres the title horizontally when the title sits in a RelativeLayout.
		if (!showBackImg) {
			mBack.setVisibility(View.GONE);
			ViewGroup.LayoutParams lp = mTitle.getLayoutParams();
			if (lp instanceof RelativeLayout.LayoutParams) {
				((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
		} else {
			mBack.setVisibility(View.VISIBLE);
			mBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Back removes only this fragment from its manager, while close finishes the
					// whole plugin activity.
					FragmentTransaction tx = getFragmentManager().beginTransaction();
					tx.remove(AutoShowFragment.this);
					tx.commit();
				}
			});
		}

		if (!showCloseImg) {
			mClose.setVisibility(View.GONE);
		} else {
			mClose.setVisibility(View.VISIBLE);
			mClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AutoShowFragment.this.mActivity.finish();
				}
			});
		}
	}

	protected void setUpDialogBackground(View view) {
		view.setBackgroundResource(R.drawable.gcsdk_round_18_191927);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
	
	protected void sendResult(String jsStr, int arg) {
		// Does nothing when the activity was never resolved or the fragment has been destroyed.
		if (null != mActivity) {
			mActivity.sendResult(jsStr,arg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops references so the bitmap and the activity are not held after destruction.
		mBackgroundBitmap = null;
		mActivity = null;
	}

	public void jump2Frag(Class mClass){
		// Does nothing when the FragManagerInterface service is not registered or mActivity is
		// null. It passes a null bundle, unlike the overload below.
		FragManagerInterface fi = ServiceLocator.getService(FragManagerInterface.class);
		if (fi != null) {
			if(mActivity != null) {
				fi.addFragmentNewInstance(mActivity.getFragmentManager(), mClass,true, null);
			}
		}
	}

	public void jump2Frag(Class mClass, Bundle data){
		FragManagerInterface fi = ServiceLocator.getService(FragManagerInterface.class);
		if (fi != null) {
			if(mActivity != null) {
				fi.addFragmentNewInstance(mActivity.getFragmentManager(), mClass,true, data);
			}
		}
	}


}
