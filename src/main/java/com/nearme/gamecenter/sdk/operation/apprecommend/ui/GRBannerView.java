/*
 * Shows one banner image. A tap routes to the banner's jump URL with fixed extras, stores that URL
 * in a static field, and reports a click stat. The stat includes the banner's position, looked up
 * in RecommendAdapter.positionByUrl, which setBanners fills.
 */
package com.nearme.gamecenter.sdk.operation.apprecommend.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.cdo.component.request.RouterRequest;
import com.heytap.game.sdk.domain.dto.pushresource.PushResourceBanner;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.ui.widget.RoundedImageView;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.apprecommend.adapter.RecommendAdapter;

import java.util.HashMap;
import java.util.Map;

public class GRBannerView extends BaseView<PushResourceBanner> {

    private RoundedImageView bannerImage;
    //最近一次点击的banner跳转地址
    public static String sBannerJumpUrl;

    public GRBannerView(Context context) {
        super(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root) {
        View bannerView = inflater.inflate(R.layout.gcsdk_item_gr_appstore_banner, this, true);
        bannerImage = bannerView.findViewById(R.id.gcsdk_item_gr_banner_iv);
        return bannerView;
    }

    @Override
    public void onBindData(View view, PushResourceBanner banner) {
        // Null data leaves the previous image and click listener in place.
        if (mData == null) {
            return;
        }
        ImageLoaderHelper.getInstance().loadImage(mData.getBannerPic(), bannerImage, null);
        //点击跳转绑定事件
        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new RouterRequest(getContext(),
                        mData.getBannerJumpUrl())
                        .putExtra("jump_scene", "/home/selected")
                        .putExtra("goback", "1")
                        .start();
                GRBannerView.setsBannerJumpUrl(mData.getBannerJumpUrl());
                Map<String, String> ext = new HashMap<>();
                ext.put("pop_name", getString(R.string.gcsdk_gr_title));
                ext.put("content_id", mData.getBannerJumpUrl());
                ext.put("enterMod", "");
                // card_pos is added only when the map has entries. If this URL is missing from it,
                // HashMap.get puts a null value into the extras.
                if ((RecommendAdapter.positionByUrl != null)&&(RecommendAdapter.positionByUrl.size()>0)) {
                    ext.put("card_pos", RecommendAdapter.positionByUrl.get(mData.getBannerJumpUrl()));
                }
                StatHelper.statMapped(getContext(), "", "7002", null, ext, false);
            }
        });
    }

    /**
     * Called on each click before the stat is sent, so the field always holds the last tapped
     * banner URL.
     */
    public static void setsBannerJumpUrl(String bannerJumpUrl) {
        sBannerJumpUrl = bannerJumpUrl;
    }
}
