package org.cocos2dx.cpp;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class NetworkChangeService extends IntentService
{
    public NetworkChangeService()
    {
        // Used to name the worker thread, important only for debugging.
        super("NetworkChangeService");
    }

    /**
     * Runs on the IntentService worker thread. Each intent is only logged.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.e("NetworkChange","NetworkChange Service onHandleIntent");
    }
}
