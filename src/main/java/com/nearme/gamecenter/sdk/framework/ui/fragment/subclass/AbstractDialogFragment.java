/*
 * Dialog fragment shell with a built-in title bar and a body supplied by subclasses. onCreate
 * picks a title style, title text and hide flag from saved state or arguments, and passes that
 * same bundle to parseArguments. onCreateView inflates the shell, asks createContentView for the
 * body and adds it to the shell's container; onViewCreated then hands the body to initView. Each
 * onStart reapplies the style, which sets window background, size and title bar visibility, then
 * calls onFragmentStart. The nested Builder writes the title and style keys that onCreate reads.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment.subclass;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.ui.fragment.BaseDialogFragment;

/**
 * 在新的BaseDialogFragment上封装了一个Dialog原型，这个Dialog原型有实现自组装的标题和可替换的ContentView。
 */

public abstract class AbstractDialogFragment extends BaseDialogFragment {
    /** style 为0的时候,使用默认的样式. */
    public static final int TITLE_STYLE_DEFAULT = 0;
    /** style 为1的时候,使用标题居中模式. */
    public static final int TITLE_STYLE_CENTERED = 1;
    /** style 为2的时候，不显示标题区域. */
    public static final int TITLE_STYLE_NO_TITLE = 2;
    /** 小窗口样式. */
    public static final int TITLE_STYLE_FLOATING = 3;
    /** style 为4的时候:全屏_. */
    public static final int TITLE_STYLE_FULLSCREEN = 4;
    /** 这个样式用于合并包下的。. */
    public static final int TITLE_STYLE_COMBINED = 5;
    /** 去除window背景改为透明. */
    public static final int TITLE_STYLE_TRANSPARENT = 6;
    /** 沉浸式样式. */
    public static final int TITLE_STYLE_IMMERSIVE = 7;

    /** title style. */
    public static final String KEY_TITTLE_STYLE = "BUNDLE_KEY_DIALOG_TITTLE_STYLE";
    /** title. */
    public static final String KEY_TITTLE = "BUNDLE_KEY_DIALOG_TITTLE";

    public static final String KEY_DEPARTURE = "BUNDLE_KEY_DIALOG_DEPARTURE";
    /** 对于有些页面不需要显示标题，但又不想改变title style. */
    public static final String KEY_HIDE_TITTLE = "BUNDLE_KEY_DIALOG_HIDE_TITTLE";

    /**
     * BaseDialogFragment 的根View.
     */
    protected View rootView;
    /**
     * 标题区域.
     */
    protected View titleArea;
    /**
     * 返回按钮.
     */
    protected ImageView backButton;
    /**
     * 关闭按钮.
     */
    protected ImageView closeButton;
    /**
     * 显示的内容View.
     */
    protected View contentView;
    /**
     * 标题文本控件.
     */
    protected TextView titleText;
    /**
     * 标题样式.
     */
    protected int titleStyle;
    /**
     * 标题文本.
     */
    protected String title;

    /**
     * Set from KEY_HIDE_TITTLE and applied when the view is built. No style case makes the title
     * area visible again, so this flag wins over every style.
     */
    private boolean hideTitle = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments. With neither, an empty bundle makes the
        // reads below give style 0 (default), a null title and hideTitle false.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        String dialog = savedInstanceState.getString("dialog");
        // A digits-only "dialog" string overrides the int key; for example "2" gives
        // TITLE_STYLE_NO_TITLE. A digit string beyond int range makes parseInt throw
        // NumberFormatException. "-1" is not digits-only, so it falls through to the int key.
        if (!TextUtils.isEmpty(dialog) && TextUtils.isDigitsOnly(dialog)) {
            //判断样式(dialog=1:标题居中、dialog=2:无标题栏)
            titleStyle = Integer.parseInt(dialog);
        } else {
            titleStyle = savedInstanceState.getInt(KEY_TITTLE_STYLE);
        }

        title = savedInstanceState.getString(KEY_TITTLE);
        hideTitle = savedInstanceState.getBoolean(KEY_HIDE_TITTLE);
        // Subclasses read their extras from the bundle chosen above, so on recreation they see
        // saved state rather than the arguments.
        parseArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One inflater builds both the shell and the subclass body, so both share a context.
        LayoutInflater localInflater = LayoutInflater.from((getPluginActivity() == null) ? getContext() : getPluginActivity());
        rootView = localInflater.inflate(R.layout.gcsdk_framework_fragment_dialog_with_tittle_area_layout, container, false);

        // The body is created before the title area is wired, so createContentView cannot rely on
        // titleText or the buttons. A null body leaves the container empty, and initView later
        // receives null.
        contentView = createContentView(localInflater, container, savedInstanceState);

        initTitleArea(rootView);

        if (contentView != null) {
            ViewGroup containerLL = rootView.findViewById(R.id.gcsdk_framework_fragment_dialog_container_ll);
            containerLL.addView(contentView);
        }

        return rootView;
    }

    /**
     * The parameter is the inflated shell root, not the contentView field.
     */
    private void initTitleArea(View contentView) {
        titleArea = contentView.findViewById(R.id.gcsdk_framework_fragment_dialog_tittle_area_include);
        if (hideTitle) {
            titleArea.setVisibility(View.GONE);
        }
        titleText = (TextView) titleArea.findViewById(R.id.title_text);
        backButton = (ImageView) titleArea.findViewById(R.id.back);
        closeButton = (ImageView) titleArea.findViewById(R.id.close);
        backButton.setOnClickListener(this::onBackClicked);
        closeButton.setOnClickListener(this::onCloseClicked);
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Drops the platform title so only the shell's own title area can show; window features
        // must be requested before a dialog's content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the subclass body, not the shell view this callback receives.
        initView(contentView);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so sizes and backgrounds are reapplied each time the fragment
        // restarts.
        applyTitleStyle();
        onFragmentStart();
    }

    /**
     * Sets the title text and a default rounded background, then lets the style override size,
     * background and title controls. Cases that return early end only this method; onStart still
     * calls onFragmentStart. Any value outside 1 to 7, including 0, takes the default branch.
     */
    private void applyTitleStyle() {
        titleText.setText(title);
        setWindowBackground(getContext().getResources().getDrawable(R.drawable.gcsdk_round_18_404040));
        switch (titleStyle) {
            case TITLE_STYLE_CENTERED:
                // Fixed size from dimens. The title is centred only when it sits in a
                // RelativeLayout, and only the close button shows.
                setContentSize((int) getContext().getResources().getDimension(R.dimen.gcsdk_comm_dia_width_dialog),
                        (int) getContext().getResources().getDimension(R.dimen.gcsdk_comm_dia_height_dialog));
                ViewGroup.LayoutParams tl = titleText.getLayoutParams();
                if (tl instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) tl).addRule(RelativeLayout.CENTER_HORIZONTAL);
                }
                backButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.VISIBLE);
                break;
            // Only hides the title bar; the default background and the layout's button visibility
            // are kept.
            case TITLE_STYLE_NO_TITLE:
                // 隐藏标题栏
                titleArea.setVisibility(View.GONE);
                break;
            case TITLE_STYLE_FLOATING:
                // 悬浮样式
                titleArea.setVisibility(View.GONE);
                // The shell wraps its content, and a transparent rounded drawable replaces the
                // default background.
                setContentSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                setWindowBackground(getContext().getResources().getDrawable(R.drawable.gcsdk_bg_round_transparent));
                break;
            case TITLE_STYLE_FULLSCREEN:
                // 全屏: 隐藏系统的title栏
                View androidTitle = (getDialog() == null || getDialog().getWindow() == null) ? null : getDialog().getWindow().getDecorView().findViewById(android.R.id.title);
                // Hides the platform title view when the decor has one, in addition to the shell's
                // own title area.
                if (null != androidTitle) {
                    androidTitle.setVisibility(View.GONE);
                }
                titleArea.setVisibility(View.GONE);
                setWindowBackground(new ColorDrawable(Color.parseColor("#99000000")));
                // Without a dialog or window, the method stops here, after the titles are hidden
                // and the background is set.
                if (getDialog() == null) {
                    return;
                }
                Window window = getDialog().getWindow();
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                // 隐藏底部导航栏
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                // Sticky immersive flags hide the status and navigation bars while content is laid
                // out behind them; IMMERSIVE_STICKY exists only from KITKAT on. NOT_FOCUSABLE is
                // set just before this and cleared right after.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE); //支持键盘输入
                ((LinearLayout) rootView.findViewById(R.id.gcsdk_framework_fragment_dialog_container_ll)).setGravity(Gravity.CENTER);
                break;
            case TITLE_STYLE_COMBINED:
                // The title bar is collapsed to zero size as well as hidden.
                titleArea.setVisibility(View.GONE);
                ViewGroup.LayoutParams tlp = titleArea.getLayoutParams();
                tlp.height = 0;
                tlp.width = 0;
                titleArea.setLayoutParams(tlp);
                // One of two dimen pairs is chosen by SdkConfig.isCombineVer.
                setContentSize((int) (SdkConfig.isCombineVer ?
                                getContext().getResources().getDimension(R.dimen.gcsdk_combine_ver_dia_width_port)
                                : getContext().getResources().getDimension(R.dimen.gcsdk_combine_dia_width_port)),
                        (int) (SdkConfig.isCombineVer ?
                                getContext().getResources().getDimension(R.dimen.gcsdk_combine_ver_dia_height_port)
                                : getContext().getResources().getDimension(R.dimen.gcsdk_combine_dia_height_port)));
                break;

            case TITLE_STYLE_TRANSPARENT:
                // The root fills the window. The transparent window drawable set below is then
                // replaced by setWindowBackground's rounded transparent drawable, because the
                // window exists at that point.
                setContentSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Dialog dia = getDialog();
                if (null != dia) {
                    Window wi = dia.getWindow();
                    if (null != wi) {
                        wi.setGravity(Gravity.CENTER_HORIZONTAL);
                        wi.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);
                        wi.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                titleArea.setVisibility(View.GONE);
                setWindowBackground(getContext().getResources().getDrawable(R.drawable.gcsdk_bg_round_transparent));
                break;
            case TITLE_STYLE_IMMERSIVE:
                // Keeps the title area and the default background. Only the window is widened, and
                // on LOLLIPOP and later the status bar is drawn in a fixed colour with the
                // light-status-bar flag.
                if (getDialog() == null) {
                    return;
                }
                if (getDialog().getWindow() == null) {
                    return;
                }
                WindowManager.LayoutParams lyParam = getDialog().getWindow().getAttributes();
                lyParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lyParam.height = ViewGroup.LayoutParams.MATCH_PARENT;

                // 设置状态栏样式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getDialog().getWindow().setStatusBarColor(Color.parseColor("#fafafa"));
                    getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
                break;
            default:
                // Style 0 and unknown values get a different rounded background, with back shown
                // and close hidden.
                setWindowBackground(getContext().getResources().getDrawable(R.drawable.gcsdk_round_60_191927_right));
                backButton.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置window背景.
     *
     * @param backgroud 背景.
     */
    protected void setWindowBackground(Drawable backgroud) {
        // Without a dialog or window, the background goes on the fragment's own root view, so a
        // fragment shown without a dialog still gets it.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(backgroud);
        } else if (getView() != null) {
            getView().setBackground(backgroud);
        }
    }

    /**
     * 设置 window背景.
     *
     * @param redId drawable resId.
     */
    protected void setWindowBackgroundRes(int redId) {
        // Same fallback as setWindowBackground, but takes a drawable resource id.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawableResource(redId);
        } else if (getView() != null) {
            getView().setBackgroundResource(redId);
        }
    }

    /**
     * 设置根View的大小并居中.
     *
     * @param width  宽
     * @param height 高
     */
    private void setContentSize(int width, int height) {
        // Does nothing before onCreateView. The params are centred FrameLayout params, so they
        // size and centre the shell as intended only when its parent is a FrameLayout.
        if (rootView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);
    }

    private void setContentSizeWithMargins(int width, int height, int left, int top, int right, int bottom) {
        if (rootView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(left, top, right, bottom);
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        // The subclass releases its views before super tears the view down, while they are still
        // reachable.
        onReleaseViews();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        onReleaseResources();
        super.onDestroy();
    }

    public void setTitleRes(int titleRes) {
        // The id is resolved through getContext(), so it must exist in that context's resources.
        setTitle(getContext().getString(titleRes));
    }

    public void setTitle(CharSequence title) {
        // A null title throws here. Before the view exists, the text is only stored and is shown
        // when onStart applies the style.
        this.title = title.toString();
        if (titleText != null) {
            titleText.setText(this.title);
        }
    }

    /**
     * 创建Content .
     *
     * @param inflater           .
     * @param container          .
     * @param savedInstanceState .
     * @return .
     */
    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 解析Argument.
     *
     * @param extra .
     */
    protected abstract void parseArguments(Bundle extra);

    /**
     * 在onViewCreated时回调,参数为内容View.
     *
     * @param extra .
     */
    protected abstract void initView(View extra);

    /**
     * onFragmentStart.
     */
    protected abstract void onFragmentStart();

    /**
     * 释放Views.
     */
    protected abstract void onReleaseViews();

    /**
     * 释放资源.
     */
    protected void onReleaseResources() {}

    /**
     * Build 辅助类.
     */
    public static class Builder {
        /**
         * Collects the keys that onCreate reads; build passes this bundle to a new
         * BaseDialogFragment as its arguments.
         */
        private Bundle args = new Bundle();

        /**
         * 设置 title.
         *
         * @param title 标题.
         * @return 返回this.
         */
        public Builder setTitle(String title) {
            args.putString(KEY_TITTLE, title);
            return this;
        }

        /**
         * Title Style.
         *
         * @param titleStyle style.
         * @return 返回this.
         */
        public Builder setTitleStyle(int titleStyle) {
            args.putInt(KEY_TITTLE_STYLE, titleStyle);
            return this;
        }

        /**
         * 创建BaseDialogFragment对象.
         *
         * @return Fragment对象.
         */
        public BaseDialogFragment build() {
            BaseDialogFragment fragment = new BaseDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

}
