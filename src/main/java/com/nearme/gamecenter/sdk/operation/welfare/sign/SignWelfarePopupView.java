/*
 * Reuses the sign-in grid layout, hiding its title, its loading view and a checkbox, and fills the
 * grid by asking a fresh adapter for each day's cell. The adapter is marked as auto-shown and
 * reports awards back to this view, which opens a voucher or goods award dialog. A successful
 * sign-in also sets the button's text to the received string and disables it.
 */
package com.nearme.gamecenter.sdk.operation.welfare.sign;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.heytap.game.sdk.domain.dto.SigninLotteryDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.ui.dialog.AwardDialog;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.BasePopupView;
import com.nearme.gamecenter.sdk.operation.welfare.sign.listener.SignResponseListener;
import com.nearme.gamecenter.sdk.operation.welfare.timelimit.GoodsAwardDialog;
import com.nearme.gamecenter.sdk.operation.welfare.timelimit.VoucherAwardDialog;
import com.nearme.network.internal.NetWorkError;

/**
 * The sign-in activity as a welfare pop-up: its days, its rule and the sign-in button; a sign-in
 * shows its award. The close icon closes.
 */
public class SignWelfarePopupView extends BasePopupView<SigninIndexDto> implements SignResponseListener {
    private LinearLayout grid;
    private TextView ruleText;
    private TextView signButton;

    public SignWelfarePopupView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.gcsdk_grid_frag_layout, container, true);
        view.findViewById(R.id.title_area).setVisibility(View.GONE);
        view.findViewById(R.id.sign_loading_view).setVisibility(View.GONE);
        view.findViewById(R.id.gcsdk_page_no_more_show_cbx).setVisibility(View.GONE);
        grid = view.findViewById(R.id.sign_in_grid);
        ruleText = view.findViewById(R.id.sign_rule_tv);
        signButton = view.findViewById(R.id.gcsdk_signin_btn);
        view.findViewById(R.id.close).setOnClickListener(v -> dismissWith(1));
        return view;
    }

    @Override
    public void onBindData(View view, SigninIndexDto data) {
        // A new adapter is made on each bind, and the button's listener holds this one, so after a
        // rebind a tap signs in with the new data.
        final SignWelfareAdapter adapter = new SignWelfareAdapter(getContext(), data);
        adapter.setAutoShow(true);
        adapter.setResponseListener(this);
        // Cells are added straight to the layout after the old ones are cleared. The adapter's
        // remembered cells are these same views, so a sign-in marks them in place.
        grid.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            grid.addView(adapter.getView(i, null, grid));
        }
        // A null rule clears the text; otherwise the rule's HTML markup is rendered.
        ruleText.setText(data.getActTextRule() == null ? "" : Html.fromHtml(data.getActTextRule()));
        signButton.setOnClickListener(v -> adapter.signIn(new ResultCallback<Boolean, NetWorkError>() {
            @Override
            public void onSuccess(Boolean signed) {
                // Only true changes the button. False means a refused sign-in, already toasted by
                // the adapter, and it leaves the button enabled for another try.
                if (signed) {
                    signButton.setText(R.string.gcsdk_wel_entry_received);
                    signButton.setEnabled(false);
                }
            }

            @Override
            public void onFailure(NetWorkError error) {
            }
        }));
    }

    @Override
    public void responseSuccess(SigninLotteryDto dto) {
        AwardDialog dialog;
        // Award type 1 gets the voucher dialog; any other type gets the goods dialog showing the
        // award text.
        if (dto.getAwardType() == 1) {
            // The voucher amount is divided by 100 as a float, so 500 gives 5.0; with no voucher
            // the amount is 0.
            dialog = new VoucherAwardDialog(getContext());
            ((VoucherAwardDialog) dialog).setAmount(dto.getVoucher() != null ? dto.getVoucher().getAmount() / 100f : 0);
        } else {
            dialog = new GoodsAwardDialog(getContext());
            ((GoodsAwardDialog) dialog).setAwardContent(dto.getAwardContent());
        }
        dialog.setTitleText(getString(R.string.gcsdk_get_welfare_result_title));
        // A final copy so the button's lambda can dismiss the dialog it belongs to.
        final AwardDialog shown = dialog;
        dialog.setButtonClickListener(v -> shown.dismiss());
        dialog.show();
    }
}
