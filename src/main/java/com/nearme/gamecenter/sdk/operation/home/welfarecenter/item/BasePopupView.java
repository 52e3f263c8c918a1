package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.router.request.NavigationRequest;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.SinglePopupDialogFragment;

import java.util.function.Supplier;

/**
 * A welfare pop-up's content. Its buttons tell the dialog that shows it, through mDismissCall,
 * which of them closed it: 0 commit, 1 close, 2 the background.
 */
public abstract class BasePopupView<T> extends BaseView<T> {

    /** Hears which button closed the pop-up. */
    public interface DismissCall {
        void onDismiss(int type);
    }

    protected DismissCall mDismissCall;

    public BasePopupView(Context context) {
        super(context);
    }

    public BasePopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDismissCall(SinglePopupDialogFragment.ButtonClickListener listener) {
        mDismissCall = listener::onButtonClick;
    }

    /** Tells the dialog which button closed the pop-up, when one shows it. */
    protected void dismissWith(int type) {
        if (mDismissCall != null) {
            mDismissCall.onDismiss(type);
        }
    }

    /** The view of commitId follows the pop-up's link and commits (0); the close icon closes (1). */
    protected void bindButtons(View view, int commitId, Supplier<String> jumpUrl) {
        view.findViewById(commitId).setOnClickListener(v -> {
            openJumpUrl(jumpUrl.get());
            dismissWith(0);
        });
        view.findViewById(R.id.gcsdk_close_icon).setOnClickListener(v -> dismissWith(1));
    }

    /** Opens the pop-up's link: a page of the SDK's home in the home, another in what handles it. */
    protected void openJumpUrl(String url) {
        if (!TextUtils.isEmpty(url) && ServiceLocator.isUrlSupported(url)) {
            new NavigationRequest(getContext(), url).start();
        }
    }
}
