// Stand-in for the game's native side: each call is logged under the tag "AndroidJNI" with its
// arguments, arrays spelled out, as name(arg, arg).
package com.atmarkplant.cocos2dx.jni;

import android.util.Log;

import java.util.Arrays;

public class AndroidJNI {
    public static final String TAG = "AndroidJNI";

    private static void call(String name, Object... args) {
        String list = Arrays.deepToString(args);
        Log.i(TAG, name + "(" + list.substring(1, list.length() - 1) + ")");
    }

    public static void GetCurrentVersion(String version) { call("GetCurrentVersion", version); }
    public static void SigninSetupDone() { call("SigninSetupDone"); }
    public static void InAppPriceListCallback(String[] ids, String[] prices) { call("InAppPriceListCallback", ids, prices); }
    public static void getDownloadPercentage(String percent) { call("getDownloadPercentage", percent); }
    public static void downLoadCancelCallback(boolean cancelled) { call("downLoadCancelCallback", cancelled); }
    public static void downloadFIleSuccess(String level) { call("downloadFIleSuccess", level); }
    public static void DownloadFinishCallback() { call("DownloadFinishCallback"); }
    public static void getMountFilePath(String path) { call("getMountFilePath", path); }
    public static void getMorePath(String path) { call("getMorePath", path); }
    public static void getMoreAppExtras(int[] extras) { call("getMoreAppExtras", extras); }
    public static void getMoreAppImgPath(String[] images, String[] urls) { call("getMoreAppImgPath", images, urls); }
    public static void getMoreAppBtnImgPath(String[] images, String[] urls) { call("getMoreAppBtnImgPath", images, urls); }
    public static void LoadData() { call("LoadData"); }
    public static void GetSignedInAccountName(String name) { call("GetSignedInAccountName", name); }
    public static void SignInSuccessfully() { call("SignInSuccessfully"); }
    public static void SignOutSuccessfully() { call("SignOutSuccessfully"); }
    public static void FirebaseAuthFailed() { call("FirebaseAuthFailed"); }
    public static void readDataCallback(String document, String[] keys, int[] values) { call("readDataCallback", document, keys, values); }
    public static void readDataFailCallback() { call("readDataFailCallback"); }
    public static void NotSuchDocumentFail(String document) { call("NotSuchDocumentFail", document); }
}
