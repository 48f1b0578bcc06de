package com.melvevio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Values kept in libGDX Preferences under the given name. Each write is flushed, so it lasts
 * between launches.
 */
public class DataManager {
    private Preferences prefs;

    public DataManager(String name) {
        prefs = Gdx.app.getPreferences(name);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public int getInt(String key, int def) {
        return prefs.getInteger(key, def);
    }

    public void saveInt(String key, int value) {
        prefs.putInteger(key, value);
        prefs.flush();
    }
}
