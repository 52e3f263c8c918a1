/*
 * An activity that reads EXTRA_TITLE and EXTRA_URL from its intent, shows the title, and lets
 * BrowserConfigurator set up the NearmeBrowser with the URL. The browser field is set in onCreate
 * and is then used by onBackPressed and onDestroy.
 */
package com.nearme.gamecenter.sdk.operation.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.webview.browser.NearmeBrowser;
import com.nearme.gamecenter.sdk.operation.webview.config.BrowserConfigurator;

/**
 * A full-screen web page (the forum's pages) with its title and a close button; back steps
 * through the page's history first.
 */
public class FullScreenWebviewActivity extends BaseActivity {
    /**
     * Keys for the intent extras. If the title extra is missing, getStringExtra returns null and
     * the title shows empty.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "extra_url";

    private NearmeBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcsdk_full_screen_web_layout);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        browser = (NearmeBrowser) findViewById(R.id.webview);
        new BrowserConfigurator(this).configure(this, browser, getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // Each back press goes one page back while history remains; after two link hops the third
        // press closes the activity.
        if (browser.canGoBack()) {
            browser.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The browser is destroyed before super.onDestroy, while the activity still exists.
        browser.destroy();
        super.onDestroy();
    }
}
