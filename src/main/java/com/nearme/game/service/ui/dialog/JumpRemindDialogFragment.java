/*
 * Shows a confirmation dialog before jumping to a target URI, with a close button, an open button
 * and a "don't show again" checkbox. Arguments supply a scene key and the URI, and the checkbox
 * writes a per-scene preference flag built from that scene key. The button and checkbox listeners
 * are attached in onFragmentStart using the views looked up in initView, so initView must have run
 * first or those fields are still null.
 */
package com.nearme.game.service.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.heytap.cdo.component.request.UriRequest;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.PreferenceUtil;
import com.nearme.gamecenter.sdk.operation.R;

public class JumpRemindDialogFragment extends AbstractDialogFragment {
    private CheckBox noMoreShowCheckBox;
    private TextView leftButton;
    private TextView rightButton;
    private String sceneKey;
    private String targetUri;

    @Override
    protected void parseArguments(Bundle args) {
        sceneKey = args.getString("jump_scene");
        targetUri = args.getString("uri");
        // A "TargetUri" argument overrides the earlier "uri" value; when "TargetUri" is absent,
        // getString falls back to the value already read.
        targetUri = args.getString("TargetUri", targetUri);
        titleStyle = 1;
        title = getPluginActivity().getString(R.string.jump_gc_coming_soon);
    }

    @Override
    protected View createContentView(LayoutInflater inflate, ViewGroup container,Bundle savedInstanceState) {
        return inflate.inflate(R.layout.gcsdk_operation_jump_gc_remind_layout, container, false);
        }

    @Override
    protected void onReleaseViews() {
    }

    @Override
    protected void onReleaseResources() {
    }

    @Override
    public void onStart() {
        super.onStart();
        ViewGroup.LayoutParams lp=getView().getLayoutParams();
        if(lp==null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        getView().setLayoutParams(lp);
        getView().setBackgroundResource(com.nearme.gamecenter.sdk.framework.R.drawable.gcsdk_round_18_191927);
        // The inherited close button is hidden, so the left button is the dialog's own way to
        // dismiss itself.
        closeButton.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View contentView) {
        noMoreShowCheckBox= (CheckBox)contentView.findViewById(R.id.gcsdk_jump_gc_no_more_show);
        leftButton = (TextView)contentView.findViewById(R.id.gcsdk_left_btn);
        rightButton = (TextView)contentView.findViewById(R.id.gcsdk_right_btn);
        leftButton.setText(R.string.gcsdk_global_close);
        rightButton.setText(R.string.gcsdk_global_open);
    }

    @Override
    protected void onFragmentStart() {
        noMoreShowCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> saveNoMoreShowState(buttonView,isChecked));
        leftButton.setOnClickListener((v) -> onCloseClicked(v));
        rightButton.setOnClickListener((v) -> onOpenClicked(v));
    }

    private void saveNoMoreShowState(CompoundButton buttonView, final boolean isChecked) {
        // The key is "SP_KEY_SCENE" plus the scene key; if no "jump_scene" argument was given,
        // Java concatenation yields "SP_KEY_SCENEnull".
        final String spKey = "SP_KEY_SCENE" + sceneKey;
        // Checking stores true and unchecking removes the entry, so an unset key and an unchecked
        // box look the same to a reader of the preference.
        if (isChecked) {
            PreferenceUtil.getInstance().putBoolean(spKey, isChecked);
        } else {
            PreferenceUtil.getInstance().remove(spKey);
        }
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onOpenClicked(View v) {
        // With an empty URI or no host activity, nothing happens and the dialog stays open.
        if (!TextUtils.isEmpty(targetUri) && getPluginActivity()!=null) {
            new UriRequest(getPluginActivity(), targetUri).start();
            dismiss();
        }
    }
}
