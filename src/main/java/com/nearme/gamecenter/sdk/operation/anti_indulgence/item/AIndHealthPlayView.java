/*
 * A frame that takes window layout params, inflates the health-play layout into itself and exposes
 * its one text line for content and fading.
 */
package com.nearme.gamecenter.sdk.operation.anti_indulgence.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.operation.R;

/**
 * The health-play tip shown over the game: one line of text with its countdown.
 */
public class AIndHealthPlayView extends FrameLayout {
    private final TextView text;

    public AIndHealthPlayView(Context context, WindowManager.LayoutParams params) {
        super(context);
        setLayoutParams(params);
        LayoutInflater.from(context).inflate(R.layout.gcsdk_aind_health_play_layout, this);
        text = findViewById(R.id.gcsdk_aind_health_play_text);
    }

    public void setData(CharSequence content) {
        text.setText(content);
    }

    /**
     * Only the text fades; the frame's own alpha is left unchanged.
     */
    public void setContentAlpha(float alpha) {
        text.setAlpha(alpha);
    }
}
