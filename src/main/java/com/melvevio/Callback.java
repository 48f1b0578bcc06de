package com.melvevio;

/**
 * Receives the codes a screen hands on to the game.
 */
public interface Callback {
    void onCall(String code);

    void onCall(int code);
}
