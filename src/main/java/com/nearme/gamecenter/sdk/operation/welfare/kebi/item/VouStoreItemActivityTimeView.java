/*
 * Inflates the time layout into its container and keeps its two text views. Each bind formats the
 * sale's start and end with the same month, day, hour and minute pattern into one string, and
 * renders the HTML description.
 */
package com.nearme.gamecenter.sdk.operation.welfare.kebi.item;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.utils.DateUtil;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * The voucher shop's sale time and its description.
 */
public class VouStoreItemActivityTimeView extends BaseView<VoucherShopDTO> {
    private TextView timeView;
    private TextView descView;

    public VouStoreItemActivityTimeView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // With attachToRoot true the returned view is the container, not the layout's root; the
        // lookups still find the children inside it.
        View view = inflater.inflate(R.layout.gcsdk_vou_store_item_time, container, true);
        timeView = view.findViewById(R.id.gcsdk_vou_store_time);
        descView = view.findViewById(R.id.gcsdk_vou_store_desc);
        return view;
    }

    @Override
    public void onBindData(View view, VoucherShopDTO data) {
        String pattern = "MM-dd HH:mm";
        timeView.setText(getString(R.string.gcsdk_vou_store_time, DateUtil.formatTime(getContext(), data.getStartTime(), pattern),
                DateUtil.formatTime(getContext(), data.getEndTime(), pattern)));
        // A null description clears the text, so no text from an earlier bind remains; otherwise
        // its HTML markup is rendered as styled text.
        descView.setText(data.getActivityDesc() == null ? "" : Html.fromHtml(data.getActivityDesc()));
    }
}
