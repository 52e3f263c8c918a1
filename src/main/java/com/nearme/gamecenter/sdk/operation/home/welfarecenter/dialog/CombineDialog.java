/*
 * Shows a list of DialogItem entries as one dialog, where each entry becomes a tab and a matching
 * page in a sliding pager. The list must be supplied through newInstance or setItems before
 * onFragmentStart, which builds one SlidingTabItem per entry and then calls setupPager. The pager
 * adapter creates each page view from the entry's type code. Tab taps and swipes both move the
 * same ViewPager, and each newly selected page reports an exposure event. One shared builderMap
 * gathers the content fields, the no-more-show choice and the way the dialog was closed, and
 * onDismiss sends them before calling the dismiss listener.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.heytap.game.sdk.domain.dto.SigninIndexDto;
import com.heytap.game.sdk.domain.dto.popup.PopupDto;
import com.heytap.game.sdk.domain.dto.rebate.RebateResp;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.base_ui.BaseView;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.PagerSlidingBaseView;
import com.nearme.gamecenter.sdk.framework.ui.widget.SlidingTabItem;
import com.nearme.gamecenter.sdk.framework.ui.widget.ViewPager;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.model.DialogItem;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.CombineLimitedWelfareItem;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.CombinePicPopupItem;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.RebatePopupItem;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.SignWelfareView;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.TextCombineItem;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.VipRebatePopupItem;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.VouStoreView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import o_androidx.viewpager.widget.PagerAdapter;

/**
 * Dialog showing several popups as tabs of one pager
 */
public class CombineDialog extends AbstractDialogFragment implements View.OnClickListener {

    /**
     * Preference key that holds the time in milliseconds when the no-more-show box was ticked;
     * unticking removes the key.
     */
    public static final String NO_MORE_SHOW_DATE_KEY = "COMBINE_NO_MORE_SHOW_DATE";

    /**
     * Set on the first onFragmentStart so that tabs, the page-change listener and the adapter are
     * built once per instance, even if the start callback runs again.
     */
    private boolean dataLoaded = false;
    private View combineRootView;
    private View exitButton;
    private PagerSlidingBaseView pagerView;
    private List<DialogItem> items;
    private DialogQueueManager.DialogListener dismissListener;

    private CheckBox noMoreShowCheckBox;

    /**
     * Statistics fields shared by the exposure, click and dismiss events. Nothing here clears it,
     * so when the close and dismiss events are sent, the map still holds the content fields put in
     * by the last exposed page.
     */
    private BuilderMap builderMap = new BuilderMap();
    /**
     * 1 while the no-more-show box is ticked, else 0; onDismiss sends it as rel_content_type.
     */
    private int noMoreShow = 0;

    /**
     * Guards so that DialogQueueManager records a sign-in page and a picture popup page at most
     * once per dialog, even when the pager destroys a page and instantiates it again. With several
     * picture popups, only the first one instantiated is recorded.
     */
    private boolean isSignShown = false;
    private boolean isPopupShown = false;

    /**
     * The items go into a field rather than into the arguments Bundle, so they exist only on the
     * instance built here.
     */
    public static CombineDialog newInstance(List<DialogItem> items) {
        Bundle args = new Bundle();
        args.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 4);

        CombineDialog fragment = new CombineDialog();
        fragment.setItems(items);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        if (TextUtils.isEmpty(arguments.getString("BUNDLE_KEY_DTO_JSON_STRING"))) {
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        setWindowBackground(getContext().getResources().getDrawable(R.drawable.gcsdk_bg_round_transparent));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 2: no frame
        setStyle(2, com.nearme.gamecenter.sdk.operation.R.style.Theme_Gcsdk_Dialog_Custom);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        // Chooses the portrait or landscape layout from SdkConfig.isPortrait; both layouts must
        // contain every id that initView looks up.
        return inflater.inflate(SdkConfig.isPortrait ?
                com.nearme.gamecenter.sdk.operation.R.layout.gcsdk_layout_vertical_combine_dialog
                : com.nearme.gamecenter.sdk.operation.R.layout.gcsdk_layout_horizontal_combine_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root view must be focusable and focused to receive key events at all, and the
        // back-key listener below depends on that.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // A view keeps only one OnKeyListener. Whichever of this and the one set in initView
        // is set last is the one in effect.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_UP only and returns true, so the key is consumed and the dialog
                // closes through closeByBack.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    closeByBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Marks a back-button close in builderMap and sends the clicked event, then dismisses, which
     * leads on to onDismiss.
     */
    private void closeByBack() {
        builderMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_COMBINE_DIALOG_CLICKED, builderMap);

        dismiss();
    }

    @Override
    protected void initView(View contentView) {
        combineRootView = contentView.findViewById(com.nearme.gamecenter.sdk.operation.R.id.gcsdk_combine_dialog);
        exitButton = contentView.findViewById(com.nearme.gamecenter.sdk.operation.R.id.gcsdk_button_exit);

        noMoreShowCheckBox = (CheckBox) contentView.findViewById(com.nearme.gamecenter.sdk.operation.R.id.gcsdk_combine_popup_no_more_show);

        // The cast requires the checkbox to sit in a RelativeLayout in both layouts. Its right
        // margin comes from gcsdk_16_dp in portrait and from gcsdk_24_dp in landscape.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noMoreShowCheckBox.getLayoutParams();
        params.rightMargin = SdkConfig.isPortrait ?
                getContext().getResources().getDimensionPixelSize(com.nearme.gamecenter.sdk.operation.R.dimen.gcsdk_16_dp) :
                getContext().getResources().getDimensionPixelSize(com.nearme.gamecenter.sdk.operation.R.dimen.gcsdk_24_dp);
        noMoreShowCheckBox.setLayoutParams(params);

        noMoreShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking saves the current time under NO_MORE_SHOW_DATE_KEY and unticking removes
                // the key, so the preference exists only while the box is ticked.
                if (isChecked) {
                    // record no more show date
                    PreferenceUtil.getInstance().putLong(NO_MORE_SHOW_DATE_KEY, new Date().getTime());
                } else {
                    PreferenceUtil.getInstance().remove(NO_MORE_SHOW_DATE_KEY);
                }
                noMoreShow = isChecked ? 1 : 0; // 不再显示为1 当前未配置为0
            }
        });

        //init view
        pagerView = (PagerSlidingBaseView) contentView
                .findViewById(com.nearme.gamecenter.sdk.operation.R.id.gcsdk_layout_wel_detail_container);
        pagerView.setItemLineColor(getContext().getResources().getColor(com.nearme.gamecenter.sdk.operation.R.color.gcsdk_white_85));
        pagerView.setSlidingEnable(SdkConfig.isPortrait ? 3 : 1);
        pagerView.setHasScrollAnim(SdkConfig.isPortrait);
        pagerView.setItemLineVisibility(View.GONE);

        // In landscape the tab strip gets a translucent white background behind the tabs.
        if (!SdkConfig.isPortrait) {
            pagerView.findViewById(com.nearme.gamecenter.sdk.operation.R.id.gcsdk_layout_pager_sliding_scroll).setBackgroundColor(
                    getContext().getResources().getColor(com.nearme.gamecenter.sdk.operation.R.color.gcsdk_white_08));
        }

        exitButton.setOnClickListener(this);
        // Returns false for every key, so it consumes nothing. For any key event it only marks the
        // back-button type in builderMap.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                builderMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
                return false;
            }
        });
        // Taps on the fragment view or on the content view around the card reach onClick and
        // dismiss the dialog. In Android, setting even a null click listener makes the card
        // clickable, so taps inside the card are consumed and do not fall through to the content
        // view.
        getView().setOnClickListener(this);
        contentView.setOnClickListener(this);
        combineRootView.setOnClickListener(null);
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {

    }

    @Override
    protected void onFragmentStart() {
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;

        // The position is both the tab index and the pager page index. Tabs are added in list
        // order, so tab n always opens page n.
        int position = 0;
        final List<View> selectorItems = new ArrayList<>();

        for (final DialogItem dialogItem : items) {
            Logger.debug("combineDialog:" + dialogItem);

            String title;

            // 14: rebate, 15: voucher shop, 16: sign-in, otherwise a popup
            switch (dialogItem.getType()) {
                // The data is cast to the DTO that the type code implies. An item whose data does
                // not match its type fails here with a ClassCastException.
                case 14:
                    RebateResp rebateResp = (RebateResp) dialogItem.getData();
                    title = rebateResp.getTabName();
                    break;
                case 15:
                    VoucherShopDTO dto = (VoucherShopDTO) dialogItem.getData();
                    title = dto.getTabName();
                    break;
                case 16:
                    SigninIndexDto signinIndexDto = (SigninIndexDto) dialogItem.getData();
                    title = signinIndexDto.getTabName();
                    break;
                default:
                    PopupDto tempDto = (PopupDto) dialogItem.getData();
                    title = tempDto.getTabName();
                    break;
            }

            final View item;

            item = new SlidingTabItem(this.getContext());
            if (!SdkConfig.isPortrait) {
                ((SlidingTabItem) item).setBackGroundColor(getContext().getResources().getColor(com.nearme.gamecenter.sdk.operation.R.color.gcsdk_black_98), getContext().getResources().getColor(com.nearme.gamecenter.sdk.operation.R.color.gcsdk_framework_bg_transparent));
            }
            ((SlidingTabItem) item).setUnderLineOn(SdkConfig.isPortrait);
            // Only the first tab starts selected, matching the pager's initial page 0.
            if (position == 0) {
                ((SlidingTabItem) item).selected(((SlidingTabItem) item));
            } else {
                ((SlidingTabItem) item).unSelected(((SlidingTabItem) item));
            }
            ((SlidingTabItem) item).setText(title);

            // The position is stored as an Integer and read back in onTabClicked to switch pages.
            item.setTag(position);
            item.setOnClickListener(this::onTabClicked);

            if (SdkConfig.isPortrait) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                int margin = DensityUtil.dip2px(getContext(), 7.0f);
                // With three items, tabs 0 and 1 get a 14dp right margin and the last tab gets
                // 44dp. Every tab has 7dp above and below.
                int horizontalMargin = ((position + 1) < items.size()) ? DensityUtil.dip2px(getContext(), 14.0f) : DensityUtil.dip2px(getContext(), 44.0f);
                params.setMargins(0, margin, horizontalMargin, margin);
                item.setLayoutParams(params);
            } else {
                // In landscape each tab is a fixed-width, full-height column. The params and the
                // padding (gcsdk_24_dp horizontal, gcsdk_16_dp vertical) are applied to the title
                // view, not to the tab item.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = getContext().getResources().getDimensionPixelSize(com.nearme.gamecenter.sdk.operation.R.dimen.gcsdk_combine_popup_item_width);
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                int horMargin = getContext().getResources().getDimensionPixelSize(com.nearme.gamecenter.sdk.operation.R.dimen.gcsdk_24_dp);
                int verMargin = getContext().getResources().getDimensionPixelSize(com.nearme.gamecenter.sdk.operation.R.dimen.gcsdk_16_dp);
                ((SlidingTabItem) item).getTitleView().setPadding(horMargin, verMargin, horMargin, verMargin);
                ((SlidingTabItem) item).getTitleView().setLayoutParams(params);
            }

            selectorItems.add(item);
            position++;
        }

        // The tabs go to the strip before the pager is set up. setupPager uses the same list for
        // getCount, so there is one page for each tab.
        pagerView.setData(selectorItems);

        setupPager(selectorItems);
    }

    /**
     * Smooth-scrolls to the tapped tab's page. When the page changes, onPageSelected reports its
     * exposure.
     */
    private void onTabClicked(View v) {
        pagerView.getViewPager().setCurrentItem((Integer) v.getTag(), true);
    }

    private void setupPager(final List<View> views) {
        ViewPager viewPager = pagerView.getViewPager();
        viewPager.addOnPageChangeListener(new o_androidx.viewpager.widget.ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageExposed(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The starting page is never announced through onPageSelected, so the exposure for page 0
        // is reported here directly.
        onPageExposed(0);

        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // The index stays in range because getCount returns the tab list size, and that
                // list was built with one tab per item.
                DialogItem dialogItem = items.get(position);
                BaseView view;

                switch (dialogItem.getType()) {
                    // Type 11 gets a text page, 14 a rebate page chosen by VIP status, 15 a
                    // voucher store view, 16 the sign-in view, and any other type a popup page
                    // chosen by its picture type. Each branch fills the page to match the
                    // container, adds it, and returns the view itself, which isViewFromObject
                    // relies on.
                    case 11:
                        PopupDto popupDto = (PopupDto) dialogItem.getData();
                        view = new TextCombineItem(container.getContext());
                        view.setData(popupDto);

                        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        container.addView(view);
                        break;
                    case 14:
                        RebateResp rebateResp = (RebateResp) dialogItem.getData();
                        view = createRebateView(container, rebateResp);
                        view.setData(rebateResp);

                        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        container.addView(view);
                        break;
                    case 15:
                        VoucherShopDTO dto = (VoucherShopDTO) dialogItem.getData();
                        VouStoreView vouStoreView = new VouStoreView(container.getContext());

                        vouStoreView.setWindowType(2);

                        view = vouStoreView;

                        view.setData(dto);

                        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        container.addView(vouStoreView);
                        break;
                    case 16:
                        SigninIndexDto signinIndexDto = (SigninIndexDto) dialogItem.getData();
                        view = new SignWelfareView(container.getContext());
                        view.setData(signinIndexDto);

                        view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        container.addView(view);
                        // Recording happens here at creation, not on selection, so a page the
                        // pager builds off-screen is recorded before the user swipes to it.
                        if (!isSignShown) {
                            isSignShown = true;
                            DialogQueueManager.recordSignPopupShown();
                        }
                        break;
                    default:
                        PopupDto popupDto1 = (PopupDto) dialogItem.getData();
                        // A picType of 1 gives a picture popup page, and every other value gives a
                        // limited-welfare page. Only picture popups are recorded as shown.
                        if (popupDto1.getPicType() != 1) {
                            view = new CombineLimitedWelfareItem(container.getContext());
                            view.setData(popupDto1);

                            view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            container.addView(view);
                        } else {
                            view = new CombinePicPopupItem(container.getContext());
                            view.setData(popupDto1);

                            view.setLayoutParams(new ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            container.addView(view);
                            if (!isPopupShown) {
                                isPopupShown = true;
                                DialogQueueManager.recordPicPopupShown(popupDto1);
                            }
                        }
                        break;
                }

                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view. If the page comes back into range, instantiateItem builds
                // a fresh view, which is why the recording calls are guarded by the shown flags.
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        };

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * A VIP status of 1 gives VipRebatePopupItem, and any other value gives RebatePopupItem. The
     * caller sets the data afterwards.
     */
    private BaseView createRebateView(ViewGroup container, RebateResp rebateResp) {
        BaseView view;
        if (rebateResp.getVipStatus() == 1) {
            view = new VipRebatePopupItem(container.getContext());
        } else {
            view = new RebatePopupItem(container.getContext());
        }
        return view;
    }

    /**
     * Picks the content fields by the runtime class of the item's data, not by its type code, and
     * turns numeric ids into strings. A position outside the list still sends content_pos, along
     * with any content fields already in the map.
     */
    private void onPageExposed(int position) {
        if (items != null && items.size() > position) {
            DialogItem dialogItem = items.get(position);
            if (dialogItem.getData() instanceof PopupDto) {
                PopupDto popupDto = (PopupDto) dialogItem.getData();
                builderMap.put_("content_id", popupDto.getConfigId());
                builderMap.put_(DialogQueueManager.getContentType(popupDto.getPopupType()));
            } else if (dialogItem.getData() instanceof RebateResp) {
                RebateResp rebateResp = (RebateResp) dialogItem.getData();
                builderMap.put_("content_id", rebateResp.getActId() + "");
                builderMap.put_(BuilderMap.SHOPPING_REBATE_CONTENT_TYPE);
            } else if (dialogItem.getData() instanceof VoucherShopDTO) {
                VoucherShopDTO dto = (VoucherShopDTO) dialogItem.getData();
                builderMap.put_("content_id", dto.getActivityId() + "");
                builderMap.put_(BuilderMap.VOUCHER_CONTENT_TYPE);
            } else if (dialogItem.getData() instanceof SigninIndexDto) {
                SigninIndexDto dto = (SigninIndexDto) dialogItem.getData();
                builderMap.put_("content_id", dto.getActivityId() + "");
                builderMap.put_(BuilderMap.LOGIN_WELFARE_CONTENT_TYPE);
            }
        }

        // content_pos is the zero-based page index, for example "2" for the third tab.
        builderMap.put_("content_pos", position + "");
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_COMBINE_DIALOG_EXPOSED, builderMap);
    }

    @Override
    public void onClick(View v) {
        // The exit button marks a close-button exit. Any other click that reaches here, from the
        // area around the card, is marked as a back exit. Both then dismiss, and onDismiss sends
        // the event.
        if (v.getId() == com.nearme.gamecenter.sdk.operation.R.id.gcsdk_button_exit) {
            builderMap.put_(BuilderMap.CLOSE_BUTTON_TYPE);
            dismiss();
        } else {
            builderMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
            dismiss();
        }
    }

    public CombineDialog setItems(List<DialogItem> items) {
        this.items = items;
        return this;
    }

    public CombineDialog setDismissListener(DialogQueueManager.DialogListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // rel_content_type is "1" if the box is ticked at dismissal and "0" otherwise. The
        // listener's onQueueFinished runs after the event is sent, and only if a listener was set.
        builderMap.put_("rel_content_type", "" + noMoreShow);
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_COMBINE_DIALOG_CLICKED, builderMap);

        if (dismissListener != null) {
            dismissListener.onQueueFinished();
        }
    }
}
