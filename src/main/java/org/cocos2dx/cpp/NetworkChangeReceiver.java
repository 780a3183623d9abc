/*
 * Listens for connectivity-change broadcasts and stores whether a connected, available network
 * exists in the shared static flag AISCommon.IsInternetConnectedOrNot. onReceive drops null
 * intents, null actions and other actions, then hands off to the static check, which callers can
 * also invoke directly with any Context.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.cocos2dx.lib.AISCommon;

public class NetworkChangeReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        Log.e("NetworkChange","NetworkChange Receiver 1.0");

        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        // A null intent also leaves action null, so both cases return here without touching the
        // flag.
        if (action == null) {
            return;
        }

        Log.e("NetworkChange","NetworkChange Receiver 1.0.0");

        try
        {
            // Only the connectivity action runs the check; any other action is ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
            {
                if (context != null)
                {
                    isInternetConnectedBrodCastReceiver(context);
                    Log.e("NetworkChange","NetworkChange Receiver 1.1.0");

                }
            }
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void isInternetConnectedBrodCastReceiver(Context context)
    {
        Log.e("NetworkChange","NetworkChange Receiver 1.1.1");

        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;

            if (connectivityManager != null) {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            }

            // All three must hold; a missing service or no active network leaves networkInfo null
            // and falls through to false.
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.isAvailable()) {
                AISCommon.IsInternetConnectedOrNot = true;
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Reached on any failed check or exception, so every call overwrites the flag.
        AISCommon.IsInternetConnectedOrNot = false;
    }
}
