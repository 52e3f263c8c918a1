/*
 * Shows a voucher shop as a centred dialog fragment: a countdown header, a grid of sellable
 * vouchers, a description and an optional "don't show again" checkbox. The caller builds it with
 * newInstance, then chains setVoucherShop, setContext, setDisplayMode and setDismissListener
 * before showing it. When the fragment starts, bindData fills the views from the stored shop and
 * asks the server for the current round. Closing by the close button or the outer area, or any
 * other dismissal, records one click statistic and notifies the dismiss listener, and destroying
 * the fragment finishes a hosting FragContainerActivity.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.game.sdk.domain.dto.vouchershop.SellableVoucher;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopDTO;
import com.heytap.game.sdk.domain.dto.vouchershop.VoucherShopRoundDTO;
import com.nearme.game.service.ui.activity.FragContainerActivity;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper;
import com.nearme.gamecenter.sdk.framework.redpoint.RedDotManager;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.nearme.gamecenter.sdk.framework.ui.adapter.recyclerview.RecyclerViewHolder;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.DensityUtil;
import com.nearme.gamecenter.sdk.framework.utils.ListUtils;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.secondkill.fragment.detail.GridItemDecoration;
import com.nearme.gamecenter.sdk.operation.home.secondkill.item.SecondKillCountDownTittleView;
import com.nearme.gamecenter.sdk.operation.home.secondkill.item.SecondKillVoucherView;
import com.nearme.gamecenter.sdk.operation.home.secondkill.viewmodel.SecondKillViewModel;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.DialogQueueManager;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog.SimpleContentDialog;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.model.VoucherShopHeaderData;
import com.nearme.gamecenter.sdk.operation.welfare.kebi.request.VoucherShopRequest;
import com.nearme.network.internal.NetWorkError;

import java.util.Date;

import o_androidx.recyclerview.widget.GridLayoutManager;
import o_androidx.recyclerview.widget.RecyclerView;

public class VouStoreFragment_v2 extends AbstractDialogFragment {
    private static final String LOG_TAG = "VouStoreFragment";
    /**
     * Mode 1 shows the no-more-show checkbox; mode 2, the default, allows a four-column grid when
     * the screen is not taller than it is wide.
     */
    private int displayMode = 2;
    private TextView descriptionText;
    private TextView descriptionSecond;
    /**
     * Set only through setContext; updateUseScope, showScopeDialog and onDescriptionClicked read
     * it, so it must be set before a shop listing more than one installed app is bound.
     */
    private Context context;
    private RecyclerView voucherList;
    private VoucherShopDTO voucherShop;
    private BuilderMap statisticsMap;
    private DialogQueueManager.DialogListener dismissListener;
    private SecondKillCountDownTittleView countDownTitleView;
    /**
     * Read from the default display in initView and used both for the dialog width and for
     * choosing the grid column count.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Holds the latest round returned by the request in bindData; it stays null until a request
     * succeeds.
     */
    private VoucherShopRoundDTO voucherShopRound;
    private GridItemDecoration itemDecoration;
    private CheckBox noMoreShowCheckBox;
    private ImageView closeButton3;
    private TextView titleText3;
    /**
     * Set by closeDialog so that onDismiss does not record the close click a second time.
     */
    private boolean closedByUser = false;

    /**
     * Records the exposure event at creation time and puts title style 4 and the shop's tab name
     * into args, so args and voucherShop must be non-null. The shop itself is not stored here;
     * setVoucherShop must be called, or onFragmentStart binds null.
     */
    public static VouStoreFragment_v2 newInstance(Bundle args, VoucherShopDTO voucherShop, BuilderMap statisticsMap) {
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED, statisticsMap);
        args.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 4);
        args.putString("BUNDLE_KEY_DIALOG_TITTLE", voucherShop.getTabName());
        VouStoreFragment_v2 fragment = new VouStoreFragment_v2();
        fragment.setStatisticsMap(statisticsMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        //移除小红点
        RedDotManager.getInstance().removeRedDot(9);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_combine_vou_store_frag_home,
                container,
                false);
    }

    /**
     * Does nothing if the content view has not been created yet; otherwise the content is laid out
     * at the given size and centred in its frame.
     */
    private void setContentSize(int contentWidth, int contentHeight) {
        if (rootView == null) {
            return;
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        layoutParams.gravity = Gravity.CENTER;
        rootView.setLayoutParams(layoutParams);
    }

    @Override
    public void onStart() {
        // The width is the full display width captured in initView, while the height comes from a
        // fixed dialog dimension resource.
        super.onStart();
        //设置代金券商店弹窗大小
        setContentSize(screenWidth, (int)getContext().getResources().getDimension(com.nearme.gamecenter.sdk.framework.R.dimen.gcsdk_comm_dia_height_dialog));
        setWindowBackground(getContext().getResources().getDrawable(com.nearme.gamecenter.sdk.framework.R.drawable.gcsdk_bg_round_transparent));
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Finishes the host only when it is a FragContainerActivity that is not already finishing,
        // so a host that exists just to carry this dialog does not stay open empty.
        if (getPluginActivity() != null && !getPluginActivity().isFinishing() && getPluginActivity() instanceof FragContainerActivity) {
            Logger.log(LOG_TAG, "FragContainerActivity finish", new Object[0]);
            getPluginActivity().finish();
        }
    }

    @Override
    protected void initView(View rootView) {
        // Captures the display size here so that onStart and bindData can use it later.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        // A tap on the outer root area closes the dialog the same way as the close button,
        // recording the click statistic.
        rootView.findViewById(R.id.gcsdk_vou_store_root_fl).setOnClickListener(new View.OnClickListener()      {
            @Override
            public void onClick(View v)      {
                closeDialog();
            }
        });
        voucherList = rootView.findViewById(R.id.gcsdk_voucher_list);
        countDownTitleView = rootView.findViewById(R.id.gcsdk_countdown_title_view);
        descriptionText = rootView.findViewById(R.id.gcsdk_description_tv);
        descriptionSecond = rootView.findViewById(R.id.gcsdk_description_second);
        noMoreShowCheckBox = rootView.findViewById(R.id.gcsdk_page_no_more_show_cbx);
        titleText3 = rootView.findViewById(R.id.title_text);
        // swallow clicks on the content so they do not reach the outer close area
        rootView.findViewById(R.id.gcsdk_fl_vou_store_root)
                .setOnClickListener(new View.OnClickListener()      {
                    @Override
                    public void onClick(View v)      {
                    }
                });
        closeButton3 = (ImageView) rootView.findViewById(R.id.close);
        closeButton3.setOnClickListener((this::onCloseClicked));
        // Hides the framework's back control, leaving the close icon as the only explicit close
        // button.
        rootView.findViewById(com.nearme.gamecenter.sdk.framework.R.id.back).setVisibility(View.GONE);

        View tittle = rootView.findViewById(R.id.gcsdk_framework_fragment_dialog_tittle_area_include);
        // A tap on the title area only logs a message; handling it here also keeps the tap from
        // reaching the outer root area, which would close the dialog.
        tittle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.log("click title");
            }
        });

        // The title is centred horizontally only when its parent is a RelativeLayout; with other
        // layout params it is left as is.
        ViewGroup.LayoutParams lp = titleText3.getLayoutParams();
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams)lp).addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
    }

    private void onCloseClicked(View v) {
        closeDialog();
    }

    private void closeDialog() {
        // Marks the statistic as a close without the back button, then reports the click before
        // the dismissal.
        statisticsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statisticsMap);
        closedByUser = true;
        // onDismiss tells the listener.
        dismiss();
    }

    @Override
    protected void onReleaseViews() {

    }


    @Override
    protected void onFragmentStart() {
        // Binds whatever setVoucherShop stored; if nothing was set, bindData receives null and
        // only the round request runs.
        bindData(voucherShop);
    }

    /**
     * Binds views only for a non-null shop, reporting exposure again with no statistics map. The
     * round request runs either way; the use-scope update runs only for a non-null shop.
     */
    public void bindData(VoucherShopDTO vouStore) {
        voucherShop = vouStore;
        if (vouStore != null) {
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED, null);
            countDownTitleView.setData(vouStore);
            descriptionSecond.setText(Html.fromHtml(voucherShop.getActivityDesc()));
            noMoreShowCheckBox.setVisibility(displayMode == 1 ? View.VISIBLE : View.GONE);
            titleText3.setText(vouStore.getTabName());

            // The adapter's list is the shop's voucher list, and each row is a
            // SecondKillVoucherView built with type 0 and the shop's activity id.
            BaseRecyclerAdapter adapter = new BaseRecyclerAdapter(vouStore.getVoucherList()) {
                @Override
                public void onBindViewHolder(o_androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
                    RecyclerViewHolder itemViewHolder = (RecyclerViewHolder) holder;
                    bindItem(itemViewHolder, position);
                }

                @Override
                public o_androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    RecyclerViewHolder itemViewHolder = createItemHolder(parent, viewType);
                    return itemViewHolder;
                }

                public RecyclerViewHolder createItemHolder(ViewGroup parent, int viewType) {
                    SecondKillVoucherView view = new SecondKillVoucherView(parent.getContext(), 0, voucherShop.getActivityId());
                    return new RecyclerViewHolder(view);
                }

                public void bindItem(RecyclerViewHolder holder, int position) {
                    // Each element of the list is cast to SellableVoucher, so the shop's voucher
                    // list must hold only that type.
                    bindVoucherItem(holder.getView(), (SellableVoucher) dataList.get(position), position);
                }
            };

            // Example: in mode 2 on a 1920x1080 display the height is not greater than the width,
            // so the grid has 4 columns; in portrait, or in mode 1, it has 3.
            int spanCount = 3;
            if (displayMode == 2 && screenHeight <= screenWidth) {
                spanCount = 4;
            }
            voucherList.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
            // The decoration is built once with the span count of the first bind and an 11dp gap
            // in both directions, and later binds reuse it.
            if (itemDecoration == null) {
                int dividerSize = DensityUtil.dip2px(getContext(), 11.0F);
                itemDecoration = new GridItemDecoration(spanCount, dividerSize, dividerSize, 0, 20);
            }
            // Removing before adding keeps repeated binds from stacking the same decoration twice
            // on the list.
            voucherList.removeItemDecoration(itemDecoration);
            voucherList.addItemDecoration(itemDecoration);
            voucherList.setAdapter(adapter);

            bindNoMoreShowCheckBox(vouStore);
            // When the countdown calls back, the whole grid is rebound, so each voucher's enabled
            // state is read again from isStart.
            countDownTitleView.setListener(adapter::notifyDataSetChanged);
        }

        VoucherShopHeaderData data = new VoucherShopHeaderData();
        // The round-empty flag comes from the round stored by an earlier request, because the
        // request below reports its result through a callback; it is true when there is no round,
        // no shop in it, or neither an activity id nor a name.
        boolean mode = voucherShopRound == null || voucherShopRound.getVoucherShopDTO() == null || (TextUtils.isEmpty(voucherShopRound.getVoucherShopDTO().getActivityId()) && TextUtils.isEmpty(voucherShopRound.getVoucherShopDTO().getActivityName()));
        data.setRoundEmpty(mode);
        data.setVoucherShop(vouStore);

        VoucherShopRequest request = new VoucherShopRequest(getContext());
        request.requestRounds(new ResultCallback()      {
            @Override
            public void onSuccess(Object result)      {
                handleRoundSuccess((VoucherShopRoundDTO) result);
            }

            @Override
            public void onFailure(Object error)      {
                handleRoundFailure((NetWorkError) error);
            }

            public void handleRoundSuccess(VoucherShopRoundDTO result) {
                voucherShopRound = result;
                // INVISIBLE rather than GONE keeps the description's space in the layout when the
                // server returns no round.
                descriptionText.setVisibility(voucherShopRound != null ? View.VISIBLE : View.INVISIBLE);
            }

            public void handleRoundFailure(NetWorkError error) {
                // On failure only the message is logged; the stored round and the description's
                // visibility stay unchanged.
                Logger.log(LOG_TAG, error.getMessage(), new Object[0]);
            }
        });

        if (vouStore != null) {
            updateUseScope(vouStore);
        }
    }

    private void updateUseScope(VoucherShopDTO vouStore) {
        TextView scopeText = countDownTitleView.findViewById(R.id.gcsdk_second_kill_voucher_use_scope);
        // A null or empty list of installed app names hides the scope text entirely.
        if (!ListUtils.isEmpty(vouStore.getInstalledAppNames())) {
            scopeText.setVisibility(View.VISIBLE);
            int gameCount = vouStore.getInstalledAppNames().size();
            // Example: with one installed game, the text says the voucher works in the current
            // game and gets no icon or click handler. With three names A, B and C, it shows the
            // count 3, an icon on the right, and a click opens a dialog listing "A、B、C".
            if (gameCount == 1) {
                scopeText.setText(R.string.gcsdk_voucher_enable_in_current);
            } else {
                scopeText.setText(context.getString(R.string.gcsdk_voucher_enable_in_x, gameCount));

                Drawable drawable= context.getDrawable(R.drawable.gcsdk_voucher_using_tips);
                // setCompoundDrawables needs bounds already set on the drawable, so they are set
                // to its minimum size here.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                //图片放在右边
                scopeText.setCompoundDrawables(null,null,drawable,null);
                // Joins the names with the "、" separator, adding it before every name except the
                // first.
                String gameNames = "";
                for (int i = 0; i < vouStore.getInstalledAppNames().size(); i++) {
                    String name = vouStore.getInstalledAppNames().get(i);
                    if (i != 0) {
                        gameNames += "、";
                    }
                    gameNames += name;
                }
                // Copied into a final local so the click lambda can capture the finished string.
                String finalGameNames = gameNames;
                scopeText.setOnClickListener((view)-> {showScopeDialog(gameCount, finalGameNames, view);});
            }
        } else {
            scopeText.setVisibility(View.GONE);
        }
    }

    private void showScopeDialog(int gameCount,String gameNames, View view) {
        SimpleContentDialog dialog = new SimpleContentDialog();
        // The message combines the game count and the joined name list, and the dialog is shown
        // through the fragment manager under a fixed tag.
        dialog.setMessage(context.getString(R.string.gcsdk_voucher_enable_in_x_games, gameCount, gameNames));
        dialog.show(getFragmentManager(), "SimpleContentDialog");
    }

    private void bindNoMoreShowCheckBox(VoucherShopDTO vouStore) {
        // The description click listener is attached here as well, so it exists only after a
        // non-null shop is bound.
        descriptionText.setOnClickListener((view)-> {onDescriptionClicked(view);});
        noMoreShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()      {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)      {
                if (isChecked) {
                    PreferenceUtil.getInstance()
                            .putLong("NO_MORE_SHOW_DATEVOUSTORE", new Date().getTime());
                    if (vouStore != null) {
                        if (String.valueOf(vouStore.getActivityId())
                                .equals(PreferenceUtil.getInstance()
                                        .getString("NO_MORE_SHOW_IDVOUSTORE"))) {
                            PreferenceUtil.getInstance()
                                    .putBoolean("NO_MORE_SHOW_THIS_ACTIVITYVOUSTORE", true);
                        } else {
                            PreferenceUtil.getInstance()
                                    .putBoolean("NO_MORE_SHOW_THIS_ACTIVITYVOUSTORE", false);
                        }
                        PreferenceUtil.getInstance()
                                .putString("NO_MORE_SHOW_IDVOUSTORE",
                                        String.valueOf(vouStore.getActivityId()));
                    }
                } else {
                    // Unchecking removes all three keys, so a later check starts with no saved id
                    // and sets the flag to false.
                    PreferenceUtil.getInstance()
                            .remove("NO_MORE_SHOW_DATEVOUSTORE");
                    PreferenceUtil.getInstance()
                            .remove("NO_MORE_SHOW_IDVOUSTORE");
                    PreferenceUtil.getInstance()
                            .remove("NO_MORE_SHOW_THIS_ACTIVITYVOUSTORE");
                }
            }
        });
    }

    private void onDescriptionClicked(View view) {
        // Delegates to the shared SecondKillViewModel, passing the Activity given to setContext
        // rather than getContext.
        ViewModelProviderHelper
                .of(this)
                .get(SecondKillViewModel.class)
                .handleDescriptionClick(context);
    }

    private void bindVoucherItem(View itemView, SellableVoucher item, int position) {
        SecondKillVoucherView voucherView = (SecondKillVoucherView) itemView;
        // A voucher can be tapped only after the countdown has started; before that the view is
        // disabled.
        voucherView.onBindData(voucherView, item);
        voucherView.setOnClickListener((view)-> {onVoucherClicked(item, position, view);});
        voucherView.setEnabled(countDownTitleView.isStart());
    }

    private void onVoucherClicked(SellableVoucher item, int position, View view) {
        // Passes the shop's activity id, the voucher, a fixed type of 0 and its grid position to
        // the view model that handles the click.
        ViewModelProviderHelper
                .of(this)
                .get(SecondKillViewModel.class)
                .handleVoucherClick(getContext(), voucherShop.getActivityId(), item, 0, position);
    }

    /**
     * Setters return this so the caller can chain them after newInstance.
     */
    public VouStoreFragment_v2 setVoucherShop(VoucherShopDTO vouStore) {
        voucherShop = vouStore;
        return this;
    }

    public VouStoreFragment_v2 setContext(Activity fragment) {
        context = fragment;
        return this;
    }

    public VouStoreFragment_v2 setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    private void setStatisticsMap(BuilderMap statisticsMap) {
        this.statisticsMap = statisticsMap;
    }

    public VouStoreFragment_v2 setDismissListener(DialogQueueManager.DialogListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal that did not go through closeDialog, for example the system back key, still
        // records the close click, so each dismissal records it once.
        if (!closedByUser) {
            statisticsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statisticsMap);
        }
        // The listener is called after the statistic on every dismissal, whether or not the user
        // closed the dialog.
        if (dismissListener != null) {
            dismissListener.onDialogDismissed();
        }
    }

    @Override
    protected void onReleaseResources() {

    }
}
