// Stand-in for the game center server's DTO: the answer to the recommended-game award request.
package com.heytap.game.sdk.domain.dto.pushresource;

public class PushAwardRes {
}
