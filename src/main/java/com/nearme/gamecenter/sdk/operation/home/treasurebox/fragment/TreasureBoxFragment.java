/*
 * Shows the treasure box dialog. initView gets the activity-scoped TreasureBoxViewModel, observes
 * its box and asks it to load, and showBox draws every box that arrives. A null box turns the
 * loading view into a retry button that loads again. A real box rebuilds the list from scratch,
 * with one TBPlayCountDownItem per non-empty task list.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxResp;
import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxTask;
import com.nearme.gamecenter.sdk.framework.architecture.ViewModelProviderHelper;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.ui.widget.LoadingView;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.view.TBPlayCountDownItem;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.viewmodel.TreasureBoxViewModel;

import java.util.List;

/**
 * The treasure box page of the home: one item for each list of tasks, showing its first task whose
 * award is not taken yet (its last when all are).
 */
public class TreasureBoxFragment extends AbstractDialogFragment {
    private TreasureBoxViewModel viewModel;
    private LoadingView loadingView;
    private LinearLayout container;

    @Override
    protected void parseArguments(Bundle extra) {
        title = getContext().getString(R.string.gcsdk_treasure_box);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gcsdk_treasure_box_layout, container, false);
    }

    @Override
    protected void initView(View contentView) {
        loadingView = contentView.findViewById(R.id.gcsdk_treasure_box_loading);
        container = contentView.findViewById(R.id.gcsdk_treasure_box_list);
        // Scoped to the plug-in activity rather than this fragment, so the loaded box outlives the
        // dialog. Any other lookup through the same activity gets this same instance.
        viewModel = ViewModelProviderHelper.of(getPluginActivity()).get(TreasureBoxViewModel.class);
        viewModel.getBoxLiveData().observe(this, this::showBox);
        viewModel.loadTreasureBox();
    }

    private void showBox(TreasureBoxResp box) {
        if (box == null) {
            loadingView.showRetry();
            // Each retry sets a listener that reloads; the result comes back through the same
            // observer.
            loadingView.setErrorOnclickListener(v -> viewModel.loadTreasureBox());
            return;
        }
        loadingView.hideLoading();
        // Clears the old items first; otherwise a reload or a redelivered value would append
        // duplicates.
        container.removeAllViews();
        for (List<TreasureBoxTask> tasks : box.getTreasureBoxTasks()) {
            if (tasks.isEmpty()) {
                continue;
            }
            // Starts from the last task, so a list whose awards all have status 1, or that has no
            // awards, still shows something.
            TreasureBoxTask shown = tasks.get(tasks.size() - 1);
            for (TreasureBoxTask task : tasks) {
                // Tasks without an award are skipped. With statuses 1, 0, 1, the second task is
                // shown.
                if (task.getAward() != null && task.getAward().getAwardStatus() != 1) {
                    shown = task;
                    break;
                }
            }
            TBPlayCountDownItem item = new TBPlayCountDownItem(getPluginActivity());
            item.setActId(box.getActId());
            // The item gets the whole list as well as the chosen task.
            item.setTreasureBoxTaskList(tasks);
            item.setData(shown);
            container.addView(item);
        }
    }

    @Override
    protected void onFragmentStart() {
    }

    @Override
    protected void onReleaseViews() {
    }
}
