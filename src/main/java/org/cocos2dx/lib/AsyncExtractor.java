/*
 * Extracts a zip archive into a destination folder as an Android AsyncTask. onPreExecute opens the
 * archive on the calling thread, doInBackground extracts it and records success in
 * isFileDownloaded, and onPostExecute reads that flag to decide whether to pass the destination
 * folder to the native side. It then notifies the optional completion listener and clears the
 * flag. A ZipException is printed and turned into a result string instead of being thrown.
 */
package org.cocos2dx.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class AsyncExtractor extends AsyncTask<Void,Integer,String>{


    private String sourceFile;
    private String destFolder;
    int i = 0;
    private String password;
    private Handler handler;
    private File inputFile;
    private ZipFile zipFile;
    public boolean isFileDownloaded = false;
    private OnCompleted onCompleted;
    private ThreadLocal<TextView> tv_progress = new ThreadLocal<>();
    private ThreadLocal<TextView> tv_message = new ThreadLocal<>();
    private ThreadLocal<SeekBar> seekbar = new ThreadLocal<>();
    ProgressDialog pDialog;
    private String zipfilename;

    public AsyncExtractor(String sourceFile, String destFolder,final Context context, String zipfilename)
    {
        this.sourceFile = sourceFile;
        this.destFolder = destFolder;
        this.password = "";

        Utils.getInstance(context);

        handler = new Handler(Looper.getMainLooper());
        this.zipfilename = zipfilename;
    }
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();


        // If the ZipFile cannot be opened, the exception is only printed and zipFile stays null,
        // which doInBackground reports as a failure.
        inputFile = new File(sourceFile);
        try
        {
            zipFile = new ZipFile(inputFile);
        }catch (ZipException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(Void... voids)
    {
        try
        {
            if(!inputFile.exists())
            {
                // Returning null skips the flag assignments below, and the null check in
                // onPostExecute then suppresses the native call.
                return null;
            }
            if(zipFile != null)
            {
                    zipFile.extractAll(destFolder);
                    isFileDownloaded = true;
                    return "Extracted successfully";
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }
        // This is reached when the archive could not be opened or extraction threw a ZipException;
        // clearing the flag keeps onPostExecute from calling the native side.
        isFileDownloaded = false;
        return "Something went wrong";
    }

    @Override
    protected void onPostExecute(String s)
    {
        super.onPostExecute(s);
        // Only a successful extraction triggers the native call; a missing source or a failed
        // extraction skips it.
        if (s!=null && isFileDownloaded)
        {
           AndroidJNI.getMountFilePath(destFolder);

        }
        if(onCompleted!=null)
        {
            onCompleted.onComplete();
        }
        // The flag is cleared only after the listener has run, so a listener that checks
        // isFileDownloaded still sees the outcome.
        isFileDownloaded = false;
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);

    }


    //Call Backs
    public void setOnCompletedListner(OnCompleted onCompleted)
    {
        // A null argument is ignored, so an already registered listener cannot be removed through
        // this method.
        if(onCompleted != null)
        {
            this.onCompleted = onCompleted;
        }
    }

    public interface OnCompleted {

        public void onComplete();
    }
}
