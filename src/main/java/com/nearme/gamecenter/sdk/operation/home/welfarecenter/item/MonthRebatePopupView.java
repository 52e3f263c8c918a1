/*
 * Shows a monthly rebate voucher popup. onCreateView inflates a portrait or landscape layout into
 * this view, caches its child views, paints the title and body text with a vertical gold gradient,
 * and sends clicks on the checkout button, close icon and background image to onClick. onBindData
 * then sets the background from a preloaded bitmap or an orientation-specific URL and writes the
 * first voucher's name, discount, capped amount and expiry into the text views. onBindData uses
 * the views and image options created in onCreateView, so it needs that call first. When a dismiss
 * callback is set, each click reaches it with a code telling which element was tapped.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.heytap.game.sdk.domain.dto.popup.PopupVoucherDto;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.utils.DateUtil;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.framework.utils.LogUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.imageloader.DisplayOptions;

public class MonthRebatePopupView extends BasePopupView<PopupDto> implements View.OnClickListener {

    private static final String logTag = "HighPriorityPopup";
    private ImageView backgroundImage;
    private ImageView closeIcon;
    private TextView titleView;
    private TextView bodyView;
    private TextView discountView;
    private TextView amountView;
    private TextView expireView;
    private ImageView checkoutButton;
    /**
     * Built in onCreateView with caching enabled and reused for the background URL load in
     * onBindData.
     */
    private DisplayOptions imageOptions;
    /**
     * Optional caller-supplied background; when non-null, onBindData shows it and skips the URL
     * load entirely.
     */
    private Bitmap bitmap;

    public MonthRebatePopupView(Context context) {
        super(context);
    }

    public MonthRebatePopupView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    /**
     * Maps the tapped element to a dismiss code: 0 for the checkout button, 1 for the close icon,
     * and 2 for anything else. Of the listeners set in onCreateView, the background image is the
     * only one that falls into that last case. Without a dismiss callback, a click only logs.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.gcsdk_checkout_button) {
            Logger.log(logTag, "MonthRebatePopupView::COMMIT_BUTTON_CLICKED");
            if (mDismissCall != null) {
                mDismissCall.onDismiss(0);
            }
        } else if (view.getId() == R.id.gcsdk_close_icon) {
            Logger.log(logTag, "MonthRebatePopupView::CLOSE_BUTTON_CLICKED");
            if (mDismissCall != null) {
                mDismissCall.onDismiss(1);
            }
        } else {
            Logger.log(logTag, "MonthRebatePopupView::NOTHING_BACKGROUND_CLICKED");
            if (mDismissCall != null) {
                mDismissCall.onDismiss(2);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is true, so the layout is added to this view and the returned view is this
        // popup itself.
        View view = inflater.inflate(SdkConfig.isPortrait ? R.layout.gcsdk_month_rebate_popup_port : R.layout.gcsdk_month_rebate_popup_land, this, true);
        backgroundImage = view.findViewById(R.id.gcsdk_popup_background);
        closeIcon = view.findViewById(R.id.gcsdk_close_icon);
        titleView = view.findViewById(R.id.month_rebate_title);
        titleView.setTextColor(getResources().getColor(R.color.gcsdk_color_F2D6B1));
        // The gradient runs from the lighter to the darker colour over one line height from the
        // top; CLAMP keeps the darker colour on any further lines.
        titleView.getPaint().setShader(new LinearGradient(0.f, 0.f, 0.f, titleView.getLineHeight(), getResources().getColor(R.color.gcsdk_color_F2D6B1), getResources().getColor(R.color.gcsdk_color_DCB788), Shader.TileMode.CLAMP));
        bodyView = view.findViewById(R.id.month_rebate_body);
        bodyView.setTextColor(getResources().getColor(R.color.gcsdk_color_F2D6B1));
        bodyView.getPaint().setShader(new LinearGradient(0.f, 0.f, 0.f, bodyView.getLineHeight(), getResources().getColor(R.color.gcsdk_color_F2D6B1), getResources().getColor(R.color.gcsdk_color_DCB788), Shader.TileMode.CLAMP));
        discountView = view.findViewById(R.id.month_rebate_voucher_discount);
        amountView = view.findViewById(R.id.month_rebate_voucher_amount);
        expireView = view.findViewById(R.id.month_rebate_voucher_expiretime);
        checkoutButton = view.findViewById(R.id.gcsdk_checkout_button);
        checkoutButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        imageOptions = new DisplayOptions.Builder().setCacheEnabled(true).build();
        return view;
    }

    @Override
    public void onBindData(View view, PopupDto data) {
        if (bitmap != null) {
            backgroundImage.setImageBitmap(bitmap);
        } else {
            // Portrait and landscape use separate background artwork, matching the layout chosen
            // in onCreateView.
            String backgroundUrl = SdkConfig.isPortrait ? data.getVerticalUrl() : data.getHorizontalUrl();
            ImageLoaderHelper.getInstance().loadImage(backgroundUrl, backgroundImage, imageOptions);
        }
        // Only the first voucher is shown. With a null or empty list, the text views keep their
        // layout defaults, while the background is still set.
        if (data.getVoucherList() != null && data.getVoucherList().size() > 0) {
            PopupVoucherDto voucher = data.getVoucherList().get(0);
            titleView.setText(voucher.getDetailName());
            bodyView.setText(getString(R.string.gcsdk_month_rebate_body, getDeduction(voucher.getMaxAmount())));
            discountView.setText(String.valueOf(voucher.getVouDiscount()));
            amountView.setText(getString(R.string.gcsdk_month_rebate_amount, getDeduction(voucher.getMaxAmount())));
            expireView.setText(getString(R.string.gcsdk_month_rebate_expire, DateUtil.formatTime(getContext(), voucher.getExpireTime(), DateUtil.DATE_FORMAT)));
        }
    }

    @Override
    public void setData(PopupDto data) {
        super.setData(data);
    }

    /**
     * Turns an amount in hundredths into whole units with integer division, which drops the
     * remainder: 1999 gives "19", 99 gives "0", and -150 gives "-1". "X" is returned only if the
     * conversion throws.
     */
    public String getDeduction(int deduction) {
        String result = "X";
        try {
            // 单位为元
            result = String.valueOf(deduction / 100);
        } catch (Exception e) {
            LogUtil.logException(e);
            Logger.log(logTag, "最高抵扣金额类型转换出错");
        }

        return result;
    }

}
