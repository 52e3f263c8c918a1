package demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nearme.game.service.R;

/**
 * The game's launcher activity. The engine's view is a plain screen here; the splash shows over
 * it until the script hides it through JSBridge.
 */
public class MainActivity extends Activity
{
    public static SplashDialog mSplashDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        JSBridge.mMainActivity = this;
        setContentView(R.layout.demo_activity_main);
        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JSBridge.Pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        JSBridge.Resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // JSBridge.OnActResult needs the platform, which getChannelID or initBUAdSDK creates.
        if (JSBridge.mplatformBase != null)
            JSBridge.OnActResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        mSplashDialog.dismissSplash();
        super.onDestroy();
    }
}
