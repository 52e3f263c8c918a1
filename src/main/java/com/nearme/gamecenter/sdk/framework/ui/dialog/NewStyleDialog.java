/*
 * Builds a dialog frame around a subclass's content: onCreate inflates a fixed layout, looks up
 * the title, close, back and button views, lets the subclass fill contentFrame through
 * initContent, and then applies any title stored earlier. Callers pick one button arrangement: a
 * two-button row, a strong and weak pair, or one unique button. Each setter shows its own views,
 * hides the other arrangements and stores listeners that the single onClick dispatches by view id.
 * Every dismissal runs closeDialog, which also finishes the host Activity when the context is one.
 */
package com.nearme.gamecenter.sdk.framework.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.R;

/**
 * 新样式弹窗基类
 */
public abstract class NewStyleDialog extends BaseDialog implements View.OnClickListener {
	/**此布局容器用于放置多个dialog需要个性布局及设计的内容**/
	protected FrameLayout contentFrame;
	/**顶部的分割线**/
	protected View topLine;
	/** 标题内容 */
	private String title;
	/** 关闭按钮 */
	protected ImageView closeImg;
	/** 返回按钮 */
	protected ImageView backImg;
	/** 标题 */
	protected TextView titleView;
	/** 带关闭按钮的标题 */
	protected TextView titleWithCloseView;
	/** 整行两个按钮的容器 */
	private LinearLayout btnContainer;
	/** 整行两个按钮中的左侧按钮 */
	private TextView leftBtn;
	/** 整行两个按钮中的右侧按钮 */
	private TextView rightBtn;
	/** 强跟随弹窗，强按钮*/
	private  TextView strongBtn;
	/** 强跟随弹窗，弱按钮*/
	private  TextView rawBtn2;
	
	/** 整行唯一按钮 */
	protected TextView uniqueBtn;
	
	/** btn 水平分割线（uniqueBtn的样式添加一条直线）*/
	protected View horizontalLine;
	
	/** 关闭按钮的事件监听 */
	private View.OnClickListener closeListener;
	/** 左侧按钮的事件监听 */
	private View.OnClickListener leftListener;
	/** 右侧按钮的事件监听 */
	private View.OnClickListener rightListener;
	
	/**
	 * Click handler for strongBtn, stored by setRawButtons from its left listener and called from
	 * onClick.
	 */
	private View.OnClickListener strongListener;
	
	/**
	 * Click handler for rawBtn2, stored by setRawButtons from its right listener and called from
	 * onClick.
	 */
	private View.OnClickListener rawListener;
	
	/** 唯一按钮的事件监听 */
	private View.OnClickListener uniqueListener;
	/**布局填充器**/
	protected LayoutInflater inflater;

	public NewStyleDialog(Context context, int theme) {
		super(context, theme);
	}

	public NewStyleDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	// 设置dialog外框的view
		setContentView(R.layout.gcsdk_base_new_style_dialog);
//	 设置窗口不可触摸外部取消
		setCanceledOnTouchOutside(false);
		titleView = (TextView) findViewById(R.id.gcsdk_base_new_style_dialog_title);
		titleWithCloseView = (TextView) findViewById(R.id.gcsdk_base_new_style_dialog_title_with_close);
		closeImg = (ImageView) findViewById(R.id.gcsdk_base_new_style_dialog_title_dialog_close_img);
		backImg = (ImageView) findViewById(R.id.gcsdk_base_new_style_dialog_title_dialog_back_img);
		// The back image is hidden on every create, and no method in this class shows it again.
		backImg.setVisibility(View.GONE);
		topLine = findViewById(R.id.top_line);
		contentFrame = (FrameLayout) findViewById(R.id.gcsdk_base_new_style_dialog_content);
		btnContainer = (LinearLayout) findViewById(R.id.gcsdk_base_new_style_dialog_column_btn);
		leftBtn = (TextView) findViewById(R.id.gcsdk_base_new_style_dialog_column_left_btn);
		rightBtn = (TextView) findViewById(R.id.gcsdk_base_new_style_dialog_column_right_btn);
		strongBtn = (TextView) findViewById(R.id.gcsdk_base_new_style_dialog_raw_strong_btn);
		rawBtn2  = (TextView) findViewById(R.id.gcsdk_base_new_style_dialog_raw_btn2);
		horizontalLine = findViewById(R.id.gcsdk_base_new_style_horizontal_line);
		uniqueBtn = (TextView) findViewById(R.id.gcsdk_base_new_style_dialog_unique_btn);
        // All views and the inflater are assigned before initContent runs, so a subclass can
        // inflate into contentFrame from there.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Routes every dismissal to closeDialog, whether it comes from dismiss() in onClick, from
		// showOkButton's close image or from the back key cancelling the dialog.
		bindDismissListener();
		initContent();
		// A title set before the dialog was created is only stored in the field; it is applied to
		// both title views here. Their visibility stays as the layout defines it, unless a close
		// listener was stored earlier, in which case the close-title layout is applied.
		titleView.setText(title);
		titleWithCloseView.setText(title);
		if (closeListener != null) {
			setTitleWithClose(title, closeListener);
		}
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		strongBtn.setOnClickListener(this);
		rawBtn2.setOnClickListener(this);
		uniqueBtn.setOnClickListener(this);
	}
	
	/**
	 * By the time this runs the dialog is no longer showing, so closeDialog skips dismiss and goes
	 * on to finish the Activity.
	 */
	private void onDismissed(DialogInterface dialog ){
		closeDialog();
	};

	private void bindDismissListener() {
		this.setOnDismissListener((DialogInterface dialog ) -> onDismissed(dialog));
	}
	
	/**
	 * Switches to the plain title by showing titleView and hiding the close title and close image.
	 * Before onCreate only the field is set, and onCreate applies it without changing visibility.
	 * The stored close listener is kept, so a later onCreate still switches to the close-title
	 * layout if one was set.
	 */
	public void setDialogTitle(String title) {
		this.title = title;
		if (titleWithCloseView != null) {
			if (titleView != null) {
				this.titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
				titleWithCloseView.setVisibility(View.GONE);
				closeImg.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Adds no button: the string becomes the title shown beside the close image, and tapping the
	 * image dismisses the dialog, which through the dismiss listener also finishes the host
	 * Activity.
	 */
	public void showOkButton(String title) {
		setTitleWithClose(title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * The close image gets its click handler here. If called before onCreate, the title and
	 * listener are stored and applied in onCreate.
	 */
	public void setTitleWithClose(String title, View.OnClickListener listener) {
		// Stored first so onClick can reach it now, and so onCreate can reapply it when the views
		// do not exist yet.
		this.closeListener = listener;
		this.title = title;
		if (titleWithCloseView != null) {
			if (titleView != null) {
				titleWithCloseView.setText(title);
				titleWithCloseView.setVisibility(View.VISIBLE);
				titleView.setVisibility(View.GONE);
				closeImg.setVisibility(View.VISIBLE);
				// The image is routed through this class's onClick, which forwards the click to
				// closeListener.
				closeImg.setOnClickListener(this);
			}
		}
	}

	/**
	 * Passing null texts keeps the texts the layout gives both buttons.
	 */
	public void setColumnButtons(View.OnClickListener leftListener,
								 View.OnClickListener rightListener) {
		setColumnButtons(null, null, leftListener, rightListener);
	}

	/**
	 * A null text keeps the button's current text. The button views are only assigned in onCreate,
	 * so this setter and the other button setters need onCreate to have run. It shows the
	 * two-button row and hides the strong and weak pair, the unique button and its line.
	 */
	public void setColumnButtons(String leftText, String rightText,
								 View.OnClickListener leftListener,
								 View.OnClickListener rightListener) {
		if (leftText != null) {
			leftBtn.setText(leftText);
		}
		if (rightText != null) {
			rightBtn.setText(rightText);
		}
		this.leftListener = leftListener;
		this.rightListener = rightListener;
		btnContainer.setVisibility(View.VISIBLE);
		strongBtn.setVisibility(View.GONE);
		rawBtn2.setVisibility(View.GONE);
		uniqueBtn.setVisibility(View.GONE);
		horizontalLine.setVisibility(View.GONE);
	}

	public void setRawButtons(View.OnClickListener leftListener,
			 View.OnClickListener rightListener) {
		setRawButtons(null, null, leftListener, rightListener);
	}
	
	/**
	 * leftText and leftListener go to the strong button, and rightText and rightListener go to the
	 * weak one. Both are shown, while the two-button row, the unique button and the line are
	 * hidden.
	 */
	public void setRawButtons(String leftText, String rightText,
			 View.OnClickListener leftListener,
			 View.OnClickListener rightListener) {
		if (leftText != null) {
			strongBtn.setText(leftText);
		}
		if (rightText != null) {
			rawBtn2.setText(rightText);
		}
		this.strongListener = leftListener;
		this.rawListener = rightListener;
		strongBtn.setVisibility(View.VISIBLE);
		rawBtn2.setVisibility(View.VISIBLE);
		btnContainer.setVisibility(View.GONE);
		uniqueBtn.setVisibility(View.GONE);
		horizontalLine.setVisibility(View.GONE);
	}

	/**
	 * Unlike setUniqueButton, this shows the divider line and installs no back-key handling. A
	 * null listener makes the button dismiss the dialog in onClick.
	 */
	public void setSingleButton(String btnText, View.OnClickListener listener) {
		if (btnText != null) {
			uniqueBtn.setText(btnText);
		}
		this.uniqueListener = listener;
		strongBtn.setVisibility(View.GONE);
		rawBtn2.setVisibility(View.GONE);
		btnContainer.setVisibility(View.GONE);
		uniqueBtn.setVisibility(View.VISIBLE);
		horizontalLine.setVisibility(View.VISIBLE);
	}

	public void setUniqueButton(String uniqueText, View.OnClickListener listener) {
		applyUniqueButton(uniqueText, listener, true);
	}

	public void setUniqueButtonNoLine(String text, View.OnClickListener listener) {
		applyUniqueButton(text, listener, false);
	}

	/**
	 * With a listener, a back-key event whose repeat count is 0 calls that listener with uniqueBtn
	 * as the view and is consumed, so back does not cancel the dialog. A null listener leaves any
	 * key listener set earlier in place. The line is only ever hidden here: with
	 * showHorizontalLine true, its current visibility is kept and not set to visible.
	 */
	private void applyUniqueButton(String uniqueText, View.OnClickListener listener, boolean showHorizontalLine) {
		if (uniqueText != null) {
			uniqueBtn.setText(uniqueText);
		}
		this.uniqueListener = listener;
		if (listener != null) {
			setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						listener.onClick(uniqueBtn);
						return true;
					}
					return false;
				}
			});
		}
		strongBtn.setVisibility(View.GONE);
		rawBtn2.setVisibility(View.GONE);
		btnContainer.setVisibility(View.GONE);
		uniqueBtn.setVisibility(View.VISIBLE);
		if (!showHorizontalLine) {
			horizontalLine.setVisibility(View.GONE);
		}
	}

	protected abstract void initContent();

	@Override
	public void onClick(View v) {
		// Dispatches by id to the listener stored by the matching setter. A missing listener means
		// the click does nothing, except on the unique button.
		if (v.getId() == R.id.gcsdk_base_new_style_dialog_title_dialog_close_img) {
			if (closeListener != null) {
				closeListener.onClick(v);
			}
		}
		if (v.getId() == R.id.gcsdk_base_new_style_dialog_column_left_btn) {
			if (leftListener != null) {
				leftListener.onClick(v);
			}
		}
		if (v.getId() == R.id.gcsdk_base_new_style_dialog_column_right_btn) {
			if (rightListener != null) {
				rightListener.onClick(v);
			}
		}
		
		if (v.getId() == R.id.gcsdk_base_new_style_dialog_raw_strong_btn) {
			if (strongListener != null) {
				strongListener.onClick(v);
			}
		}
		
		if (v.getId() == R.id.gcsdk_base_new_style_dialog_raw_btn2) {
			if (rawListener != null) {
				rawListener.onClick(v);
			}
		}
		
		if (v.getId() == R.id.gcsdk_base_new_style_dialog_unique_btn) {
			if (uniqueListener != null) {
				uniqueListener.onClick(v);
			} else {
				// With no listener, the unique button just dismisses, which also runs closeDialog
				// through the dismiss listener.
				dismiss();
			}
		}
		
	}

	/**
	 * A direct call dismisses the dialog and finishes the Activity. The dismiss listener then
	 * calls this again, and the isFinishing check keeps that second pass from calling finish a
	 * second time. The context field comes from the base class.
	 */
	public void closeDialog() {
		if (isShowing()) {
			dismiss();
		}
		if (context instanceof Activity) {
			if (!((Activity)context).isFinishing()) {
				((Activity)context).finish();
			}
		}
	}

	public void resetContent() {
		setContent(null);
	}

	public void refreshLayout() {
		layoutContent();
	}

	public void setTextColor(TextView view, int color) {
		view.setTextColor(color);
	}

	/**
	 * The size is in dp, so it scales with density but ignores the user's font scale.
	 */
	public void setTextSizeDip(TextView view, int size) {
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP,size);
	}

	public void setUniqueTextColor(int color) {
		setTextColor(uniqueBtn, color);
	}

	/**
	 * Only the two-button row changes; the strong, weak and unique buttons keep their sizes.
	 */
	public void setButtonTextSize(int size) {
		setTextSizeDip(leftBtn, size);
		setTextSizeDip(rightBtn, size);
	}

	public void setRightTextColor(int color) {
		setTextColor(rightBtn, color);
	}

	/**
	 * Replaces btnContainer's layout params entirely with full-width, wrap-height params, so any
	 * other values from the layout, such as a weight, are dropped. Margins are in dp: 8 at density
	 * 3.0 gives 24 px.
	 */
	public void setButtonMargins(float left, float top, float right, float bottom) {
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);

		((LinearLayout.LayoutParams) layoutParams).setMargins(
				dpToPx(left),
				dpToPx(top),
				dpToPx(right),
				dpToPx(bottom)
		);

		btnContainer.setLayoutParams(layoutParams);
	}

	/**
	 * Only titleView changes; the title shown with the close image keeps its colour.
	 */
	public void setTitleTextColor(int color) {
		setTextColor(titleView, color);
	}

	public void clearTitlePadding() {
		setTitlePadding(0, 0, 0, 0);
	}

	/**
	 * dpToPx converts each value and truncates it; clearTitlePadding passes zeros.
	 */
	public void setTitlePadding(float left, float top, float right, float bottom) {
		titleView.setPadding(
				dpToPx(left),
				dpToPx(top),
				dpToPx(right),
				dpToPx(bottom)
		);
	}

	/**
	 * Replaces titleView's params with wrap-size FrameLayout params, so the size and margins it
	 * had before are lost.
	 */
	public void setTitleCentered() {
		FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		titleLayoutParams.gravity = Gravity.CENTER;
		titleView.setLayoutParams(titleLayoutParams);
	}

	/**
	 * density ignores the user's font scale, and the cast truncates. For example, 16 at
	 * 2.625 gives 42 px.
	 */
	private int dpToPx( float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		return (int) (dp * density);
	}
}
