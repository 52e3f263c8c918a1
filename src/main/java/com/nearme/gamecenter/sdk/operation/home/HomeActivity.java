package com.nearme.gamecenter.sdk.operation.home;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.game.sdk.domain.dto.faq.FaqResp;
import com.nearme.game.service.ui.activity.FragContainerActivity;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.Subscriber;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.router.request.NavigationRequest;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.H5Fragment;
import com.nearme.gamecenter.sdk.framework.ui.window.FloatViewHelper;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.gamecenter.sdk.framework.utils.launcher.IntentLauncher;
import com.nearme.gamecenter.sdk.operation.OperationConstants;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.buoy.BuoyHeader;
import com.nearme.gamecenter.sdk.operation.home.community.fragment.CommunityPostDetailFragment;
import com.nearme.gamecenter.sdk.operation.home.dialog.ReloadGameCenterDialog;
import com.nearme.gamecenter.sdk.operation.home.mine.fragment.CustomerServiceFragment;
import com.nearme.gamecenter.sdk.operation.home.mine.fragment.MyTransactionFragment;
import com.nearme.gamecenter.sdk.operation.home.mine.fragment.PersonalFieldFragment;
import com.nearme.gamecenter.sdk.operation.home.mine.fragment.TransactionDetailFragment;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.fragment.TreasureBoxFragment;
import com.nearme.gamecenter.sdk.operation.request.FaqRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's home over the game: a menu of its pages, and the page a link names. It opens as the
 * buoy opens it ("jump_page": 0 the menu, 1 the orders, from the unusual-trade bubble) or with a
 * games://sdk link in "tab". While it runs, the links posted on the event bus (a String, or a
 * NavigationRequest with its extras) open their pages in it. A page gets the link's query
 * parameters and the extras as its arguments, and shows as a dialog over the home; a web page,
 * which finishes its screen when it closes, opens in a screen of its own over the home.
 */
public class HomeActivity extends BaseActivity implements Subscriber {
    private static final String TAG = "HomeActivity";
    private static final String TRANSACTION_URL = "games://sdk/home/transaction";
    private static final String KEFU_URL = "games://sdk/home/kefu";
    private static final String PERSONAL_URL = "games://sdk/home/personal";
    private static final String TREASURE_BOX_URL = "games://sdk/home/treasure_box";
    /** The link of the page to open. */
    private static final String TAB_KEY = "tab";
    /** In a games://sdk/frag/... link's extras: the path of the fragment to open. */
    private static final String FRAG_URL_KEY = "BUNDLE_KEY_FRAG_URL";
    private static final Map<String, Class<? extends DialogFragment>> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/home/transaction", MyTransactionFragment.class);
        ROUTES.put("/home/transaction/detail", TransactionDetailFragment.class);
        ROUTES.put("/home/kefu", CustomerServiceFragment.class);
        ROUTES.put("/home/personal", PersonalFieldFragment.class);
        ROUTES.put("/home/treasure_box", TreasureBoxFragment.class);
        ROUTES.put("/home/community/post", CommunityPostDetailFragment.class);
        ROUTES.put("/dialog/reload_game_center", ReloadGameCenterDialog.class);
        ROUTES.put("/frag/h5", H5Fragment.class);
    }

    public static boolean isRunning;

    /**
     * The page a link names, or null when it names none of the home's pages.
     */
    public static Class<? extends DialogFragment> pageOf(String uri, Bundle extras) {
        if (uri == null || !uri.startsWith("games://sdk")) {
            return null;
        }
        String fragUrl = extras == null ? null : extras.getString(FRAG_URL_KEY);
        return ROUTES.get(fragUrl != null ? fragUrl : Uri.parse(uri).getPath());
    }

    /**
     * Opens a new home with the page of the link.
     */
    public static void start(String uri, Bundle extras) {
        Intent intent = new Intent(SdkUtil2.getApiPluginContext(), HomeActivity.class);
        intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(TAB_KEY, uri);
        IntentLauncher.startActivity(SdkUtil2.getApiPluginContext(), intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcsdk_home_layout);
        isRunning = true;
        EventBusHelper.getInstance().register(this);
        Bundle fromHome = new Bundle();
        fromHome.putString("BUNDLE_KEY_PATH_FROM", "home_click");
        findViewById(R.id.gcsdk_home_transaction).setOnClickListener(v -> open(TRANSACTION_URL, fromHome));
        findViewById(R.id.gcsdk_home_kefu).setOnClickListener(v -> openKefu());
        findViewById(R.id.gcsdk_home_personal).setOnClickListener(v -> open(PERSONAL_URL, null));
        findViewById(R.id.gcsdk_home_treasure_box).setOnClickListener(v -> open(TREASURE_BOX_URL, null));
        String tab = getIntent().getStringExtra(TAB_KEY);
        if (tab != null) {
            open(tab, getIntent().getExtras());
        } else if (getIntent().getIntExtra(OperationConstants.JUMP_PAGE_KEY, 0) == 1) {
            open(TRANSACTION_URL, null);
        }
    }

    /**
     * Shows the page of the link; a link to no page of the home opens nothing.
     */
    private void open(String uri, Bundle extras) {
        Class<? extends DialogFragment> page = pageOf(uri, extras);
        Logger.debug(TAG, "open", uri, page);
        if (page == null) {
            return;
        }
        Bundle args = new Bundle();
        Uri link = Uri.parse(uri);
        for (String name : link.getQueryParameterNames()) {
            args.putString(name, link.getQueryParameter(name));
        }
        if (extras != null) {
            args.putAll(extras);
        }
        if (page == H5Fragment.class) {
            Intent intent = new Intent(SdkUtil2.getApiPluginContext(), FragContainerActivity.class).putExtras(args);
            intent.putExtra("PARAM_START_PLUGIN_INTERNAL_ACTIVITIE", true);
            intent.putExtra(FragContainerActivity.FRAGMENT_CLASS, page);
            IntentLauncher.startActivity(SdkUtil2.getApiPluginContext(), intent);
            return;
        }
        try {
            DialogFragment fragment = page.getDeclaredConstructor().newInstance();
            fragment.setArguments(args);
            fragment.show(getFragmentManager(), page.getName());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens customer service with its FAQ page, the address of the server's FAQ answer; without an
     * answer it opens with none.
     */
    private void openKefu() {
        NetworkManager.getInstance().sendRequest(new FaqRequest(SdkConfig.getAppKey()), new NetworkCallback<FaqResp>() {
            @Override
            public void onDtoResponse(FaqResp faq) {
                if (HomeActivity.this.isFinishing() || HomeActivity.this.isDestroyed()) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("url", faq.getFaqUrl());
                open(KEFU_URL, args);
            }

            @Override
            public void onDtoIgnore(String code, String message) {
                if (HomeActivity.this.isFinishing() || HomeActivity.this.isDestroyed()) {
                    return;
                }
                open(KEFU_URL, null);
            }
        });
    }

    @Override
    public void subscript(Object event) {
        if (event instanceof NavigationRequest) {
            open(((NavigationRequest) event).getUri(), ((NavigationRequest) event).getFields());
        } else if (event instanceof String) {
            open((String) event, null);
        }
    }

    @Override
    protected void onDestroy() {
        isRunning = false;
        EventBusHelper.getInstance().unregister(this);
        // the buoy that opened the home shows again, so that its next tap opens the home again
        if (BuoyHeader.openActivity) {
            FloatViewHelper.showFloat();
        }
        super.onDestroy();
    }
}
