package com.nearme.gamecenter.sdk.operation.autoshow;

import android.app.Activity;
import android.content.Context;

import com.nearme.gamecenter.sdk.base.log.Logger;
import com.nearme.gamecenter.sdk.framework.interactive.AutoShowInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto-show queue: after login its steps show one after another; a step that shows holds the
 * queue until it finishes or its page asks for the next operation. The listener hears when all are
 * done.
 */
public class AutoShowRequest implements AutoShowInterface {
    private static final String TAG = "AutoShowRequest";

    private final List<AutoShowBase> steps = new ArrayList<>();
    private int index;
    private boolean waiting;
    private Runnable onDone;

    /**
     * Starts the queue for the account of the token, replacing a run that has not finished.
     */
    public void start(Context context, String token, Runnable onDone) {
        steps.clear();
        steps.add(new AntiIndulgenceCheckShower(context, this));
        steps.add(new NoticeShower(context, this, token));
        this.onDone = onDone;
        index = -1;
        waiting = false;
        next();
    }

    @Override
    public void showNextOperation(Activity activity) {
        finish(index);
    }

    private void finish(int step) {
        if (waiting && step == index) {
            waiting = false;
            next();
        }
    }

    private void next() {
        while (++index < steps.size()) {
            final AutoShowBase step = steps.get(index);
            if (!step.isEnabled()) {
                continue;
            }
            final int current = index;
            step.callback = new AutoShowBase.Callback() {
                @Override
                public void onFinish() {
                    if (current < steps.size() && steps.get(current) == step) {
                        finish(current);
                    }
                }
            };
            waiting = true;
            if (step.show()) {
                Logger.debug(TAG, "showing " + step.getClass().getSimpleName());
                return;
            }
            waiting = false;
        }
        Logger.debug(TAG, "auto show done");
        if (onDone != null) {
            onDone.run();
        }
    }
}
