package com.nearme.gamecenter.sdk.operation.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.nearme.gamecenter.sdk.framework.ui.widget.AutoScrollTextView;
import com.nearme.gamecenter.sdk.framework.ui.widget.AutoScrollTextView.OnMarqueeCompleteListener;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.ExitGuideClickHandler;
import com.nearme.gamecenter.sdk.operation.R;

/**
 * The marquee bar over the game: the notice's text scrolls through once, and a click opens the
 * notice's target.
 */
public class MarqueeView extends FrameLayout {
    private final AutoScrollTextView textView;

    public MarqueeView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_marquee_layout, this, true);
        textView = (AutoScrollTextView) findViewById(R.id.gcsdk_marquee_text);
    }

    /**
     * Shows this notice and records it as shown today (the preference MarqueeManager + id).
     */
    public void bindData(Context context, String content, int jumpType, String jumpContent,
                         OnMarqueeCompleteListener listener, long id) {
        textView.setText(content);
        textView.setOnMarqueeCompleteListener(listener);
        setOnClickListener(new ExitGuideClickHandler(jumpType, jumpContent, context, "sdk_marquee", null, id));
        // MarqueeManager's touch listener performs the click, so the view does not click itself.
        setClickable(false);
        PreferenceUtil.getInstance().putLong(MarqueeManager.TAG + id, System.currentTimeMillis());
    }

    public void startScroll() {
        textView.startScroll();
    }
}
