/*
 * Holds one application context, taken from the context that the first getInstance call passes.
 */
package org.cocos2dx.lib;

import android.content.Context;

/**
 * Keeps the application context.
 */
public class Utils {
    private static Utils instance;
    private final Context context;

    private Utils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls ignore their argument and return the first instance.
     */
    public static synchronized Utils getInstance(Context context) {
        if (instance == null) {
            instance = new Utils(context);
        }
        return instance;
    }
}
