// Stand-in for the game center server's DTO: the recommended resources (games and banners).
package com.heytap.game.sdk.domain.dto.pushresource;

public class PushResourceDto {
}
