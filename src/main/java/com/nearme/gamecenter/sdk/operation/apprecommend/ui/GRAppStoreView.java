/*
 * Shows one row of app-store recommendations with up to four icon slots. Each slot shows an app's
 * icon, name and download text, or is hidden when no app fills it. The package name, taken from
 * the "pkg" query parameter of the app URL, feeds both the exposure stats and the click handling.
 * A click disables the slot and posts two event bus messages naming the package. It then requests
 * a ticket and launches the app with that ticket, or with an empty ticket on error, and re-enables
 * the slot on either path.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.pushresource.PushApkGame;
import com.heytap.game.sdk.domain.dto.pushresource.PushTicketDto;
import com.nearme.gamecenter.push.request.PushTicketRequest;
import com.nearme.gamecenter.sdk.base.event.EventBusHelper;
import com.nearme.gamecenter.sdk.base.event.EventMessage;
import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.launcher.AppLauncher;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.ResponseListener;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.widget.RoundedImageView;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.apprecommend.GRResultBean;
import com.nearme.network.internal.NetWorkError;

import java.util.ArrayList;
import java.util.List;

public class GRAppStoreView extends BaseView<List<PushApkGame>> implements View.OnClickListener {

    /**
     * 每行游戏个数
     */
    public static final int GAME_COUNTS_PER_LINE = 4;

    /**
     * 获取参数名称
     */
    public static final String KEY_PKG = "pkg";

    /**
     * 应用商店推荐位
     */
    private View icon1, icon2, icon3, icon4;

    /**
     * 保存icon的list
     */
    private List<View> iconViews;

    public GRAppStoreView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root) {
        View v = inflater.inflate(R.layout.gcsdk_item_gr_appstore_layout, this, true);
        icon1 = v.findViewById(R.id.gcsdk_ar_appstore_icon1);
        icon2 = v.findViewById(R.id.gcsdk_ar_appstore_icon2);
        icon3 = v.findViewById(R.id.gcsdk_ar_appstore_icon3);
        icon4 = v.findViewById(R.id.gcsdk_ar_appstore_icon4);
        // The list order is the binding order: data element i is shown in slot i.
        iconViews = new ArrayList<>();
        iconViews.add(icon1);
        iconViews.add(icon2);
        iconViews.add(icon3);
        iconViews.add(icon4);
        return v;
    }

    /**
     * 从Url获取pkg
     *
     * @param url 应用商店url
     */
    public String getUriPkgName(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null)
            return "";
        // Uri.getQueryParameter returns null when "pkg" is absent, so callers can receive null as
        // well as an empty string. onClick covers both with TextUtils.isEmpty.
        return uri.getQueryParameter(KEY_PKG);
    }

    /**
     * 绑定应用数据
     *
     * @param convertView 视图
     * @param game        应用
     */
    private void bindGame(View convertView, PushApkGame game) {
        // A null entry in the row hides its slot instead of showing stale content.
        if (game == null) {
            convertView.setVisibility(View.GONE);
            return;
        }
        String pkg = getUriPkgName(game.getUrl());
        // The exposure stat fires on every bind, so binding the same row again reports it again.
        StatHelper.statFull(getContext(), "", "", pkg, true, null, null, true);//曝光埋点
        convertView.setVisibility(View.VISIBLE);
        RoundedImageView icon = convertView.findViewById(R.id.gcsdk_gr_appstore_icon);
        TextView appName = convertView.findViewById(R.id.gcsdk_gr_appstore_name);
        TextView downloadNum = convertView.findViewById(R.id.gcsdk_gr_appstore_desc);
        ImageLoaderHelper.getInstance().loadImage(game.getPicUrl(), icon, null);
        appName.setText(game.getGameName());
        downloadNum.setText(getString(R.string.gcsdk_app_recommend_download, game.getDownloadDesc()));
        // This view is the click listener, and the tag is how onClick gets back the game for the
        // tapped slot.
        convertView.setOnClickListener(this);
        convertView.setTag(game);
    }

    @Override
    public void onBindData(View view, List<PushApkGame> pushApkGames) {
        // With null or empty data the method returns early, and the slots keep whatever visibility
        // and content they had before.
        if(mData == null || mData.size()==0){
            return;
        }
        // Example: 3 games fill slots 0 to 2 and hide slot 3. Games beyond the fourth are not
        // shown.
        for (int i = 0; i < GAME_COUNTS_PER_LINE; i++) {
            if (i < mData.size()) {
                bindGame(iconViews.get(i), mData.get(i));
            } else {
                iconViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Ignores views that were not tagged with a game by bindGame.
        if (v.getTag() == null || !(v.getTag() instanceof PushApkGame)) {
            return;
        }
        PushApkGame game = (PushApkGame) v.getTag();
        final View setupBtn = v.findViewById(R.id.gcsdk_gr_appstore_setup_btn);
        final String downloadPkg = getUriPkgName(game.getUrl());
        // A game URL without a pkg parameter makes the tap do nothing, and the slot stays enabled.
        if (TextUtils.isEmpty(downloadPkg)) {
            return;
        }
        // Disabling both the setup button and the slot blocks repeated taps while the ticket
        // request is pending. Both network callbacks enable them again.
        setupBtn.setEnabled(false);
        v.setEnabled(false);
        //发送结果事件
        GRResultBean bean = new GRResultBean();
        bean.code = "";
        bean.downloadPkgName = downloadPkg;
        // The first event carries a result bean with the chosen package. The second event, below,
        // carries the bare package string.
        EventMessage firstEvent = new EventMessage();
        firstEvent.setData(bean);
        firstEvent.setType("");
        EventBusHelper.getInstance().post(firstEvent);
        //发送下载包名事件
        EventMessage secondeEvent = new EventMessage();
        secondeEvent.setType("");
        secondeEvent.setData((Object) downloadPkg);
        EventBusHelper.getInstance().post(secondeEvent);
        //请求ticket后拉起应用,失败时不带ticket拉起
        PushTicketRequest r =
                new PushTicketRequest(SdkConfig.getToken(), downloadPkg, 1);
        // The launch happens only in these callbacks, so it waits for the ticket request to finish
        // either way.
        NetworkManager.getInstance().sendRequest(r, new ResponseListener() {
            @Override
            public void onResponse(Object o) {
                handleTicket((PushTicketDto) o);
            }

            public void handleTicket(PushTicketDto pushTicketDto) {
                setupBtn.setEnabled(true);
                v.setEnabled(true);
                // A null DTO leads to an empty ticket, the same launch as the error path below.
                String ticket = "";
                if (pushTicketDto != null) {
                    ticket = pushTicketDto.getTicket();
                }
                StatHelper.statFull(getContext(), "", "", downloadPkg, true, null, null, true);//点击拉起App埋点
                // The app is launched from whatever activity is on top at response time, not
                // necessarily the one showing this view.
                AppLauncher.launchApp(BaseActivity.getTopActivity(), downloadPkg, "", ticket);
            }

            @Override
            public void onErrorResponse(NetWorkError netWorkError) {
                setupBtn.setEnabled(true);
                v.setEnabled(true);
                StatHelper.statFull(getContext(), "", "", downloadPkg, true, null, null, true);//点击拉起App埋点
                AppLauncher.launchApp(BaseActivity.getTopActivity(), downloadPkg, "", "");
            }
        });
    }
}
