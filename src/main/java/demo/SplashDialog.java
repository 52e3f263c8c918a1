package demo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nearme.game.service.R;

/**
 * The loading screen over the game: a tip, the loading percent and a text-info area. The script
 * drives it through JSBridge until it dismisses it.
 */
public class SplashDialog extends Dialog
{
    private final View mRoot;
    private final TextView mTips;
    private final TextView mPercent;
    private final TextView mTextInfo;
    private String[] mTipTexts = new String[0];
    private int mPercentValue = 0;

    public SplashDialog(Context context)
    {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.demo_splash_dialog);
        setCancelable(false);
        mRoot = findViewById(R.id.demo_splash_root);
        mTips = (TextView) findViewById(R.id.demo_splash_tips);
        mPercent = (TextView) findViewById(R.id.demo_splash_percent);
        mTextInfo = (TextView) findViewById(R.id.demo_splash_text_info);
        setPercent(0);
    }

    public void dismissSplash()
    {
        if (isShowing())
            dismiss();
    }

    public void setFontColor(int color)
    {
        mTips.setTextColor(color);
        mPercent.setTextColor(color);
        mTextInfo.setTextColor(color);
    }

    /** The tips take turns as loading goes on: each shows for an equal share of 0-100%. */
    public void setTips(String[] tips)
    {
        mTipTexts = tips;
        showTip();
    }

    public void setBackgroundColor(int color)
    {
        mRoot.setBackgroundColor(color);
    }

    public void setPercent(int percent)
    {
        mPercentValue = Math.max(0, Math.min(100, percent));
        mPercent.setText(getContext().getString(R.string.demo_splash_percent, mPercentValue));
        showTip();
    }

    public void showTextInfo(boolean isShow)
    {
        mTextInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showTip()
    {
        if (mTipTexts.length == 0)
            return;
        int n = Math.min(mTipTexts.length - 1, mPercentValue * mTipTexts.length / 100);
        mTips.setText(mTipTexts[n]);
    }
}
