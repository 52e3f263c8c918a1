/*
 * Builds the header of a VIP detail page from a VipDetailDto. onCreateView inflates the layout and
 * keeps its child views; onBindData later fills them from mData. That includes background and
 * badge images, account name, level name, points progress, upgrade hint, level-based colors and an
 * avatar loaded asynchronously. Click listeners are attached only during a successful bind, so the
 * views ignore taps until data has been bound once. Levels of 11 and above are treated as the top
 * level in both the text and the progress bar. onClick handles the description and background taps
 * the same way, while the rule view builds a web URI.
 */
package com.nearme.gamecenter.sdk.operation.vip.item;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.cdo.component.b.c;
import com.heytap.game.sdk.domain.dto.user.VipDetailDto;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.interactive.AccountInterface;
import com.nearme.gamecenter.sdk.framework.service.ServiceLocator;
import com.nearme.gamecenter.sdk.framework.staticstics.StatHelper;
import com.nearme.gamecenter.sdk.framework.utils.ImageLoaderHelper;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.imageloader.f;
import com.nearme.imageloader.j;

import java.net.URLEncoder;

public class VIPDetailHeaderItem extends BaseView<VipDetailDto> implements View.OnClickListener {

  private static final String TAG = "VIPListHeaderItem";

  private ImageView avatarImage;
  private ImageView bgImage;
  private ImageView levelMetalImage;

  private TextView nameView;
  private TextView levelNameView;
  private TextView progressValueView;
  private TextView privilegeDescView;
  private TextView upgradeHintView;
  private TextView levelRuleView;
  private ImageView progressImage;

  public VIPDetailHeaderItem(Context context) {
    super(context);
  }

  public VIPDetailHeaderItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VIPDetailHeaderItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * With attachToRoot true, inflate returns the root, which is this view, so the lookups below
   * search this header's own hierarchy.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container) {
    View headerView = inflater.inflate(R.layout.gcsdk_vip_list_header, this, true);

    bgImage = headerView.findViewById(R.id.gcsdk_vip_list_bg);
    avatarImage = headerView.findViewById(R.id.gcsdk_vip_list_avatar);
    levelMetalImage = headerView.findViewById(R.id.gcsdk_vip_list_level_metal);
    progressImage = headerView.findViewById(R.id.gcsdk_vip_progress);
    privilegeDescView = headerView.findViewById(R.id.gcsdk_vip_list_privilege_desc);
    nameView = headerView.findViewById(R.id.gcsdk_vip_list_name);
    levelNameView = headerView.findViewById(R.id.gcsdk_vip_level_name);
    progressValueView = headerView.findViewById(R.id.gcsdk_vip_progress_value);
    upgradeHintView = headerView.findViewById(R.id.gcsdk_vip_list_upgrade_hint);
    levelRuleView = headerView.findViewById(R.id.gcsdk_vip_list_level_rule);
    return headerView;
  }

  /**
   * Binds from the mData field rather than the data parameter; nothing is bound unless mData and
   * the context are both non-null.
   */
  @Override public void onBindData(View view, VipDetailDto data) {

    if (mData != null && getContext() != null) {
      StatHelper.statCategory(getContext(), "100164", "7026", true, "", null, true);
      Logger.log(TAG, "bgUrl = " + mData.getBackground() + " metalUrl = " + mData.getBadge());
      f options =
          new f.a_2().a(new j.a_2(12.0F).a())
              .a();
      // An empty URL skips loading, so the view keeps whatever image it already had; the badge
      // below works the same way.
      if (!TextUtils.isEmpty(mData.getBackground())) {
        ImageLoaderHelper.getInstance().loadImage(mData.getBackground(), bgImage, options);
      }

      f optionsCircle = new f.a_2().a();
      if (!TextUtils.isEmpty(mData.getBadge())) {
        ImageLoaderHelper.getInstance().loadImage(mData.getBadge(), levelMetalImage, optionsCircle);
      }
      privilegeDescView.setText(mData.getDocuments());
      loadAvatar();
      AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
      // Without the account service the name view is left unchanged.
      if (accountInterface != null) {
        nameView.setText(accountInterface.getGameLoginInfo().getShowAccountName());
      }
      levelNameView.setText(com.nearme.gamecenter.sdk.operation.VipLevelHelper.getLevelName(getContext(), mData.getLevel()));

      // 11 级及以上为最高等级
      if (mData.getLevel() >= 11) {
        // Any level of 11 or above shows only the point total. Otherwise the text is
        // "user/target", for example "300/500", and the hint gives the 200 points still needed and
        // the name of level+1.
        progressValueView.setText(String.valueOf(mData.getUserPoints()));
        upgradeHintView.setText(R.string.gcsdk_vip_list_max_level_hint);
      } else {
        progressValueView.setText(mData.getUserPoints() + "/" + mData.getVipPoints());
        upgradeHintView.setText(getString(R.string.gcsdk_vip_list_upgrade_hint,
            String.valueOf(mData.getVipPoints() - mData.getUserPoints()),
            com.nearme.gamecenter.sdk.operation.VipLevelHelper.getLevelName(getContext(), mData.getLevel() + 1)));
      }

      // Runs after the texts are set, and depends on mData's level and points.
      updateLevelColors();

      privilegeDescView.setOnClickListener(this);
      levelRuleView.setOnClickListener(this);
      bgImage.setOnClickListener(this);
    } else {
      Logger.log(TAG, "onBindData::mData == null");
    }
  }

  /**
   * Colors come from the style for the current level. The progress drawable must be a
   * LayerDrawable whose layer 1 is a ClipDrawable, and the rule view's background must be a
   * GradientDrawable; otherwise the casts throw.
   */
  private void updateLevelColors() {
    com.nearme.gamecenter.sdk.operation.vip.style.VipLevelStyle vipLevelStyle =
        com.nearme.gamecenter.sdk.operation.vip.style.VipLevelStyle.forLevel(mData.getLevel());
    nameView.setTextColor(vipLevelStyle.getNameColor());
    levelNameView.setTextColor(vipLevelStyle.getLevelNameColor());
    progressValueView.setTextColor(vipLevelStyle.getProgressValueColor());
    progressImage.setImageResource(vipLevelStyle.getProgressDrawableRes());
    LayerDrawable layerDrawable = (LayerDrawable) progressImage.getDrawable();
    ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.getDrawable(1);
    // The clip level runs from 0 to 10000: full for the top level, otherwise the points ratio
    // scaled by 10000 in float. For example, 300 of 500 points gives 6000.
    if (mData.getLevel() >= 11) {
      clipDrawable.setLevel(10000);
    } else {
      clipDrawable.setLevel((int) ((float) mData.getUserPoints() / mData.getVipPoints() * 10000));
    }
    upgradeHintView.setTextColor(vipLevelStyle.getUpgradeHintColor());
    GradientDrawable bd = (GradientDrawable) levelRuleView.getBackground();
    // SRC_ATOP tints the existing rounded background with the level color without replacing its
    // shape.
    bd.setColorFilter(vipLevelStyle.getRuleBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
    levelRuleView.setBackgroundDrawable(bd);
    levelRuleView.setTextColor(vipLevelStyle.getRuleTextColor());
  }

  /**
   * With no account service the default avatar is set at once. Otherwise the service answers
   * asynchronously: success loads the returned URL, and failure shows the bundled default avatar.
   */
  private void loadAvatar() {
    if (mData == null) {
      Logger.log(TAG, "initAvatar::mData == null");
      return;
    }
    AccountInterface accountInterface = ServiceLocator.getService(AccountInterface.class);
    if (accountInterface == null) {
      avatarImage.setImageResource(R.drawable.gcsdk_default_avatar);
      return;
    }
    accountInterface.getAvatarUrl(new ResultCallback<String, String>() {
      // The URL passed on failure goes unused; setDefaultAvatar always shows the local drawable.
      @Override public void onFailure(String defaultUrl) {
        setDefaultAvatar(defaultUrl);
      }

      @Override public void onSuccess(String userPicUrl) {
        loadAvatarImage(userPicUrl);
      }

      public void loadAvatarImage(String imgUrl) {
        f options =
            new f.a_2().a(new j.a_2(45 * 2.0f).a()).a();
        ImageLoaderHelper.getInstance().loadImage(imgUrl, avatarImage, options);
      }

      public void setDefaultAvatar(String error) {
        avatarImage.setImageResource(R.drawable.gcsdk_default_avatar);
      }
    });
  }

  /**
   * Views are told apart by id. The description and background run identical navigation and
   * statistics code.
   */
  @Override public void onClick(View v) {
    if (v.getId() == R.id.gcsdk_vip_list_privilege_desc) {
      new c(getContext(), Uri.parse("oaps://gc/vip").toString()).a("jump_scene",
          "/home/amber").a("enterId","11").a("goback","1").m();
      StatHelper.statSimpleNoExtra(getContext(), "100164", "7024", "", true);
    } else if (v.getId() == R.id.gcsdk_vip_list_level_rule) {
      // The rule address is URL-encoded here, and appendQueryParameter encodes it again, so the
      // final string carries it encoded twice.
      String url = Uri.parse("oaps://gc/web")
          .buildUpon()
          .appendQueryParameter("u", URLEncoder.encode(mData.getLevelRule()))
          .appendQueryParameter("t", getString(R.string.gcsdk_vip_level_rule_title))
          .build()
          .toString();

      Logger.log(TAG, "onclick::url = " + url);
      new c(getContext(), url).a("goback", "1").
          a("jump_scene","/home/amber").a("goback","1").m();
    } else if(v.getId() == R.id.gcsdk_vip_list_bg){
      new c(getContext(), Uri.parse("oaps://gc/vip").toString()).a("jump_scene",
          "/home/amber").a("enterId","11").a("goback","1").m();
      StatHelper.statSimpleNoExtra(getContext(), "100164", "7024", "", true);
    }
  }
}
