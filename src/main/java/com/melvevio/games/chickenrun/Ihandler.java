package com.melvevio.games.chickenrun;

/**
 * What the game asks of the app that hosts it: the ChickenRun message codes, and analytics.
 */
public interface Ihandler {
    void sendMessage(int msg);

    void trackEvent(String event);

    void trackScreen(String screen);
}
