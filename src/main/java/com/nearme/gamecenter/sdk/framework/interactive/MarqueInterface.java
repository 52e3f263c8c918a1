package com.nearme.gamecenter.sdk.framework.interactive;

/**
 * The marquee notice over the game: shown when the game comes to the front, hidden when it leaves.
 */
public interface MarqueInterface {

    void showMarquee();

    void hideMarquee();
}
