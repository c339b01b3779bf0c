package es.dmoral.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stand-in for the Prefs library (es.dmoral.prefs): a string/int/boolean store over the app's
 * default SharedPreferences. with() hands out one shared instance, so a later call with any
 * context (or with null, as field initialisers do) gets the same store. A key never set reads as
 * null (read), 0 (readInt) or false (readBoolean); writing null removes the key.
 */
public class Prefs {

    private static Prefs instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private Prefs(Context appContext) {
        this.appContext = appContext;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * Returns the shared store. It is made on the first call with a context; a null context gets the
     * store already made. Only a new Application (a new process, or a new test) replaces it.
     */
    public static Prefs with(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (instance == null || instance.appContext != app) {
                instance = new Prefs(app);
            }
        }
        return instance;
    }

    public String read(String key) {
        return preferences.getString(key, null);
    }

    public void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int readInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void writeInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean readBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }
}
