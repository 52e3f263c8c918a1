/*
 * Reads the rounds as a JSON string from the fragment's arguments and parses it with fastjson.
 * When at least one round is listed, it hides the no-data hint and adds white text lines: the
 * shop's activity name first, then one line per round start. With no arguments, no string, or a
 * missing or empty round list, the base page's no-data hint stays.
 */
package com.nearme.gamecenter.sdk.operation.welfare.kebi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.heytap.game.sdk.domain.dto.vouchershop.RoundInfo;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopRoundDTO;
import com.nearme.gamecenter.sdk.framework.utils.DateUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.base.WelfarePageFragment;

/**
 * The voucher shop's flash-sale rounds (argument "vou_store_round_dto"): the next round's shop
 * and the start of each round.
 */
public class VouStoreRoundFragment extends WelfarePageFragment {

    @Override
    protected int getTitleRes() {
        return R.string.gcsdk_vou_store_round_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = getArguments();
        // The argument is read as a CharSequence and turned into a String just before parsing.
        CharSequence json = arguments == null ? null : arguments.getCharSequence("vou_store_round_dto");
        VoucherShopRoundDTO rounds = json == null ? null : JSON.parseObject(json.toString(), VoucherShopRoundDTO.class);
        // A shop with no round shows nothing, not even its name, because the name line is only
        // added inside this check.
        if (rounds != null && rounds.getRoundInfoList() != null && !rounds.getRoundInfoList().isEmpty()) {
            loadingView.hideLoading();
            if (rounds.getVoucherShopDTO() != null) {
                addLine(rounds.getVoucherShopDTO().getActivityName());
            }
            for (RoundInfo round : rounds.getRoundInfoList()) {
                // The pattern keeps only month, day, hour and minute; that text is put into the
                // round string.
                addLine(getString_(R.string.gcsdk_vou_store_round, DateUtil.formatTime(mActivity, round.getStartTime(), "MM-dd HH:mm")));
            }
        }
        return view;
    }

    /**
     * Lines are appended in call order, so the shop name always comes before the rounds.
     */
    private void addLine(String text) {
        TextView line = new TextView(mActivity);
        line.setTextColor(0xFFFFFFFF);
        line.setText(text);
        content.addView(line);
    }
}
