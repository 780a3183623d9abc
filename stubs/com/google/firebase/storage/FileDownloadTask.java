// Stand-in for a Firebase Storage download into a file.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }
}
