/*
 * Backs a grid of sign-in days with the index data's unit list. It inflates or reuses one cell per
 * day and remembers the last view it built for each position. signIn first logs a statistic whose
 * event code depends on the auto-show flag, then sends the sign-in. On success it marks the first
 * unsigned day as signed, redraws that day's remembered cell in place, passes the award to the
 * response listener and reports true.
 */
package com.nearme.gamecenter.sdk.operation.welfare.sign;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.heytap.game.sdk.domain.dto.SigninLotteryDto;
import com.heytap.game.sdk.domain.dto.SigninUnitDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.ToastUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.sign.listener.SignResponseListener;
import com.nearme.gamecenter.sdk.operation.welfare.sign.request.SignDataRequest;
import com.nearme.network.internal.NetWorkError;

/**
 * The days of a sign-in activity, one cell each (its day, its award, signed or not), and the
 * sign-in for today: the first day not signed yet.
 */
public class SignWelfareAdapter extends BaseAdapter {
    private final Context activity;
    private final SigninIndexDto signInDto;
    /**
     * Holds the last view handed out for each position, so a successful sign-in can redraw that
     * cell without the grid asking again.
     */
    private final SparseArray<View> cells = new SparseArray<>();
    private boolean autoShow;
    private SignResponseListener responseListener;

    public SignWelfareAdapter(Context activity, SigninIndexDto signInDto) {
        this.activity = activity;
        this.signInDto = signInDto;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void setResponseListener(SignResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    @Override
    public int getCount() {
        // A null unit list counts as no days; getItem below assumes the list is not null.
        return signInDto.getUnitList() == null ? 0 : signInDto.getUnitList().size();
    }

    @Override
    public SigninUnitDto getItem(int position) {
        return signInDto.getUnitList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused views go through the same filling steps, so every field of the cell is set on
        // each call.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.gcsdk_sign_day_item, parent, false);
        SigninUnitDto unit = getItem(position);
        ((TextView) cell.findViewById(R.id.gcsdk_sign_day)).setText(activity.getString(R.string.gcsdk_sign_day, unit.getDay()));
        ((TextView) cell.findViewById(R.id.gcsdk_sign_award)).setText(unit.getAwardContent());
        // INVISIBLE keeps the mark's space, so cells line up whether or not they are signed.
        cell.findViewById(R.id.gcsdk_sign_signed).setVisibility(unit.isSigned() ? View.VISIBLE : View.INVISIBLE);
        cells.put(position, cell);
        return cell;
    }

    /**
     * Signs in for today. The callback hears true once the server took it (the day is marked and
     * its award shown), false when it refused.
     */
    public void signIn(final ResultCallback<Boolean, NetWorkError> callback) {
        // The auto-show flag only picks which statistic code is sent; it does not change the
        // request.
        StatHelper.statSimple(activity, StatHelper.CODE_100164, autoShow ? StatHelper.CODE_6403 : StatHelper.CODE_6411,
                String.valueOf(signInDto.getActivityId()), false);
        new SignDataRequest(activity).signIn(signInDto.getActivityId(), new ResultCallback<SigninLotteryDto, NetWorkError>() {
            @Override
            public void onSuccess(SigninLotteryDto award) {
                // Today is taken to be the first unsigned day in list order. Example: if days 1
                // and 2 are signed and day 3 is not, day 3 is marked. If every day is already
                // signed, no day changes, but the award and true are still passed on.
                for (int i = 0; i < getCount(); i++) {
                    if (!getItem(i).isSigned()) {
                        getItem(i).setSigned(true);
                        // Refilling the remembered cell updates the visible mark. With no
                        // remembered cell, a new unattached cell is inflated instead.
                        getView(i, cells.get(i), null);
                        break;
                    }
                }
                if (responseListener != null) {
                    responseListener.responseSuccess(award);
                }
                // The listener hears the award before the caller hears true.
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(NetWorkError error) {
                ToastUtil.show(activity, R.string.gcsdk_sign_failure);
                // A refused sign-in shows a toast and is reported as onSuccess(false); the
                // caller's onFailure is never called from here.
                callback.onSuccess(false);
            }
        });
    }
}
