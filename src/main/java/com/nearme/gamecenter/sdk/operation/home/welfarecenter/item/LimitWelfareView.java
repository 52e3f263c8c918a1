/*
 * Shows a limited-time welfare PopupDto as a pop-up page. onCreateView inflates the layout into
 * the container and keeps four views, and onBindData fills them later. The commit button goes
 * through bindButtons with a supplier that reads mData only when it is called, so it uses the link
 * of whatever data is bound at that time. Vouchers and the gift exclude each other: the gift texts
 * are filled only when the voucher list is empty.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.heytap.game.sdk.domain.dto.popup.PopupGiftDto;
import com.heytap.game.sdk.domain.dto.popup.PopupVoucherDto;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.utils.ListUtils;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.adapter.WelfareItem;
import com.nostra13.universalimageloader.core_.o_d;

/**
 * A limited-time welfare: its cached picture for the orientation, then its vouchers, or else its
 * first gift; "get" follows its link, the close icon closes.
 */
public class LimitWelfareView extends BasePopupView<PopupDto> {
    private ImageView imageView;
    private LinearLayout welfareLayout;
    private TextView giftName;
    private TextView giftContent;

    public LimitWelfareView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_limit_welfare_view, container, true);
        imageView = view.findViewById(R.id.gcsdk_popup_background);
        welfareLayout = view.findViewById(R.id.gcsdk_welfare_layout);
        giftName = view.findViewById(R.id.gcsdk_package_name);
        giftContent = view.findViewById(R.id.gcsdk_package_content);
        // The lambda puts off reading mData until the button acts, so no data need to be bound
        // when the view is created.
        bindButtons(view, R.id.gcsdk_commit_button, () -> mData.getJumpUrl());
        return view;
    }

    @Override
    public void onBindData(View view, PopupDto data) {
        // SdkConfig.isPortrait is read at bind time to pick the URL: portrait passes
        // getVerticalUrl, landscape getHorizontalUrl.
        imageView.setImageBitmap(o_d.a().b(SdkConfig.isPortrait ? data.getVerticalUrl() : data.getHorizontalUrl(), null));
        // Clearing first keeps a second bind from adding a new set of WelfareItem rows after the
        // old ones.
        welfareLayout.removeAllViews();
        // When both lists have entries only the vouchers are added, and the gift views keep
        // whatever text they already held.
        if (!ListUtils.isEmpty(data.getVoucherList())) {
            for (PopupVoucherDto voucher : data.getVoucherList()) {
                WelfareItem item = new WelfareItem(getContext());
                item.setData(voucher);
                welfareLayout.addView(item);
            }
        } else if (!ListUtils.isEmpty(data.getGiftList())) {
            // Only the first gift is shown; a list of three shows just index 0.
            PopupGiftDto gift = data.getGiftList().get(0);
            giftName.setText(gift.getGiftName());
            giftContent.setText(gift.getGiftContent());
        }
    }
}
