/*
 * Shows a ticking countdown for a voucher flash sale. setData takes the sale and records whether
 * it has started, then showTimeLeft redraws the text and reposts itself every second until the end
 * time passes. Each tick checks isStart against the stored flag and calls the listener once per
 * change. Detaching cancels the pending tick, and attaching starts ticking again when a sale is
 * set.
 */
package com.nearme.gamecenter.sdk.operation.home.secondkill.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.util.ServerTimeHelper;

/**
 * The flash sale's countdown: the time to its start, then the time to its end. It has started
 * while the server's time is within the two; the listener hears when that changes.
 */
public class SecondKillCountDownTittleView extends LinearLayout {

    /** Hears the flash sale start or end. */
    public interface OnStateChangeListener {
        void onStateChange();
    }

    private final TextView countDownText;
    private VoucherShopDTO voucherShop;
    private OnStateChangeListener listener;
    /**
     * Holds the state seen at the last tick. The listener fires only when isStart differs from it,
     * so setData sets it first to keep the first draw from firing.
     */
    private boolean started;
    /**
     * Kept in a field so removeCallbacks can find and cancel the exact Runnable that was posted.
     */
    private final Runnable tick = this::showTimeLeft;

    public SecondKillCountDownTittleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_second_kill_count_down_title, this, true);
        countDownText = findViewById(R.id.gcsdk_second_kill_count_down);
    }

    public void setData(VoucherShopDTO voucherShop) {
        this.voucherShop = voucherShop;
        started = isStart();
        showTimeLeft();
    }

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isStart() {
        long now = ServerTimeHelper.getServerTime();
        // The start is inclusive and the end exclusive, so at exactly the end time the sale counts
        // as over. Returns false while no sale is set.
        return voucherShop != null && now >= voucherShop.getStartTime() && now < voucherShop.getEndTime();
    }

    private void showTimeLeft() {
        // Drops any pending tick first, so calls from setData or attachment never leave two ticks
        // queued.
        removeCallbacks(tick);
        long now = ServerTimeHelper.getServerTime();
        boolean start = isStart();
        if (start != started) {
            started = start;
            if (listener != null) {
                listener.onStateChange();
            }
        }
        if (now < voucherShop.getStartTime()) {
            countDownText.setText(getContext().getString(R.string.gcsdk_second_kill_to_start, ServerTimeHelper.clock(voucherShop.getStartTime() - now)));
        } else if (start) {
            countDownText.setText(getContext().getString(R.string.gcsdk_second_kill_to_end, ServerTimeHelper.clock(voucherShop.getEndTime() - now)));
        } else {
            // Past the end no tick is posted, so the text stays on "over" until new data arrives.
            countDownText.setText(R.string.gcsdk_second_kill_over);
            return;
        }
        // The time left is recomputed from the server time on each tick, so a late tick does not
        // add drift.
        postDelayed(tick, 1000L);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (voucherShop != null) {
            showTimeLeft();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
