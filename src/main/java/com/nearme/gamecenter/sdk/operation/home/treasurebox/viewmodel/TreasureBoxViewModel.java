/*
 * Loads the treasure box for the current token and game package and publishes it in boxLiveData.
 * Observers get either a box already passed through TreasureBoxDtoHelper or null, which
 * TreasureBoxFragment shows as a retry. awardLiveData is handed out only as read-only LiveData.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox.viewmodel;

import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxAwardResp;
import com.heytap.game.sdk.domain.dto.treasurebox.TreasureBoxResp;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.dto.TreasureBoxDtoHelper;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.request.TreasureBoxRequest;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * The treasure box of the screen: loaded from the server with the local play time applied
 * (TreasureBoxDtoHelper), null when it could not be loaded; and an award for the award animation
 * to show.
 */
public class TreasureBoxViewModel extends ViewModel {
    /**
     * Kept as MutableLiveData here and handed out as LiveData, so only this class can set values.
     */
    private final MutableLiveData<TreasureBoxResp> boxLiveData = new MutableLiveData<>();
    private final MutableLiveData<TreasureBoxAwardResp> awardLiveData = new MutableLiveData<>();

    public void loadTreasureBox() {
        NetworkManager.getInstance().sendRequest(new TreasureBoxRequest(SdkConfig.getToken(), SdkConfig.getGamePackageName()),
                new NetworkCallback<TreasureBoxResp>() {
                    @Override
                    public void onDtoResponse(TreasureBoxResp dto) {
                        // setValue works only on the main thread, so this relies on the callback
                        // arriving there. A reply without task lists publishes null, the same as a
                        // failure, so observers never get a box with a null list.
                        boxLiveData.setValue(dto.getTreasureBoxTasks() == null ? null : new TreasureBoxDtoHelper().handleResponse(dto));
                    }

                    @Override
                    public void onDtoIgnore(String code, String message) {
                        // Any ignored reply, whatever its code, publishes null so the screen
                        // offers a retry.
                        boxLiveData.setValue(null);
                    }
                });
    }

    public LiveData<TreasureBoxResp> getBoxLiveData() {
        return boxLiveData;
    }

    public LiveData<TreasureBoxAwardResp> getAwardLiveData() {
        return awardLiveData;
    }
}
