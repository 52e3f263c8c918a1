package com.nearme.gamecenter.sdk.framework.interactive;

import com.heytap.game.sdk.domain.dto.SdkSwitchDto;

/**
 * What init preloads from the server: the SDK's switches.
 */
public interface PreloadInterface {

    SdkSwitchDto getSdkSwitchDto();
}
