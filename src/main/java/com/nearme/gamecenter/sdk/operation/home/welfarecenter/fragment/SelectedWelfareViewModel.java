package com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment;

import com.nearme.common.util.AppUtil;

import java.io.File;

import o_androidx.lifecycle.ViewModel;

/**
 * The selected welfare of the welfare center. ANIMATION_RES_PATH is the folder of the unpacked
 * treasure box animation: one folder in it, holding a folder of frames (image files, in name
 * order) per box colour.
 */
public class SelectedWelfareViewModel extends ViewModel {
    public static final String ANIMATION_RES_PATH =
            new File(AppUtil.getAppContext().getFilesDir(), "treasure_box_animation").getPath();
}
