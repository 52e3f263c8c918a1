/*
 * Hosts a BasePopupView inside a custom-styled dialog and records its statistics. setPopupView has
 * to run before the view is built: it hands buttonListener to the popup view, and initView adds
 * the popup view and records exposure. Button reports from the popup view go through
 * buttonListener, while back and taps on the container, popup view, root or close button go
 * through closeDialog. The clicked flag lets onDismiss record a NOTHING_BACK click only for
 * dismissals that came from neither path, so each close records one click event.
 */
package com.nearme.gamecenter.sdk.operation.home.welfarecenter.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.staticstics.config.BuilderMap;
import com.nearme.gamecenter.sdk.framework.staticstics.config.StatisticsEnum;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.item.BasePopupView;

/**
 * 单个弹窗对话框
 */
public class SinglePopupDialogFragment extends AbstractDialogFragment {
    protected DialogQueueManager.DialogListener dismissCallback;
    /**
     * Replaceable through setStatsMap; button types are added to whichever map is current.
     */
    protected BuilderMap statsMap = new BuilderMap();
    private BasePopupView popupView;
    /**
     * Set by both close paths before dismiss, so onDismiss does not record a second click.
     */
    private boolean clicked = false;

    public interface ButtonClickListener {
        void onButtonClick(int type);
    }

    private ButtonClickListener buttonListener = new ButtonClickListener() {
        @Override
        public void onButtonClick(int type) {
            // 0: commit, 1: close, 2: blank area
            switch (type) {
                case 0:
                    statsMap.put_(BuilderMap.COMMIT_BUTTON_TYPE);
                    break;

                case 1:
                    statsMap.put_(BuilderMap.CLOSE_BUTTON_TYPE);
                    break;

                case 2:
                    statsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
                    break;

                // Any type outside 0 to 2, for example 5, is recorded as OTHER.
                default:
                    statsMap.put_(BuilderMap.OTHER_BUTTON_TYPE);
                    break;
            }
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statsMap);
            clicked = true;
            dismiss();
        }
    };

    public static SinglePopupDialogFragment newInstance() {
        Bundle arguments = new Bundle();
        // newInstance is newInstanceWithStyle(1); newInstanceWithArgs uses the caller's bundle
        // unchanged.
        arguments.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", 1);
        SinglePopupDialogFragment dialogFragment = new SinglePopupDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public static SinglePopupDialogFragment newInstanceWithArgs(Bundle args) {
        SinglePopupDialogFragment dialogFragment = new SinglePopupDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    public static SinglePopupDialogFragment newInstanceWithStyle(int titleStyle) {
        Bundle arguments = new Bundle();
        arguments.putInt("BUNDLE_KEY_DIALOG_TITTLE_STYLE", titleStyle);
        SinglePopupDialogFragment dialogFragment = new SinglePopupDialogFragment();
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The rounded dark background is applied only when the superclass has a non-empty title.
        if (!TextUtils.isEmpty(title)) {
            setWindowBackground(getContext().getResources().getDrawable(R.drawable.gcsdk_round_18_404040));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Gcsdk_Dialog_Custom);
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(
                com.nearme.gamecenter.sdk.operation.R.layout.gcsdk_single_popup_layout, parent, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView(View view) {
        // A fragment that the system restored has no popup view; its host, the pop-ups' screen,
        // has no queue then and finishes.
        if (popupView == null) {
            return;
        }
        LinearLayout popupContainer = (LinearLayout) view.findViewById(
                com.nearme.gamecenter.sdk.operation.R.id.gcsdk_page);
        popupContainer.addView(popupView);
        // Exposure is recorded only when a popup view is attached, so a restored fragment records
        // none.
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_EXPOSED, statsMap);
        // Container, popup view, root and close button all close the dialog in the same way
        // through closeDialog.
        popupContainer.setOnClickListener(this::onLayoutClick);
        popupView.setOnClickListener(this::onBackClicked);
        getView().setOnClickListener(this::onCloseClicked);

        // closeButton comes from the superclass and is wired only when present.
        if (closeButton != null) {
            closeButton.setOnClickListener(this::onCloseButtonClick);
        }
    }

    private void onLayoutClick(View view) {
        closeDialog();
    }

    private void onBackClicked(View view) {
        closeDialog();
    }

    private void onCloseClicked(View view) {
        closeDialog();
    }

    private void onCloseButtonClick(View view) {
        closeDialog();
    }

    private void closeDialog() {
        statsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
        StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statsMap);
        clicked = true;
        dismiss();
    }

    @Override
    protected void onReleaseViews() {

    }

    @Override
    protected void onReleaseResources() {
    }

    @Override
    protected void onFragmentStart() {

    }

    public SinglePopupDialogFragment setDismissCallback(DialogQueueManager.DialogListener cb) {
        this.dismissCallback = cb;
        return this;
    }

    public SinglePopupDialogFragment setStatsMap(BuilderMap statsMap) {
        this.statsMap = statsMap;
        return this;
    }

    protected SinglePopupDialogFragment setPopupView(BasePopupView popupView) {
        // Wires the listener before storing the view, so that button reports from the popup view
        // reach this fragment.
        popupView.setDismissCall(buttonListener);
        this.popupView = popupView;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Dismissals that bypass both close paths are still recorded once, as NOTHING_BACK.
        if (!clicked) {
            statsMap.put_(BuilderMap.NOTHING_BACK_BUTTON_TYPE);
            StatisticsEnum.statistics(StatisticsEnum.OPERATIONAL_SINGLE_DIALOG_CLICKED, statsMap);
        }
        if (dismissCallback != null) {
            dismissCallback.onDialogDismissed();
        }
    }
}
