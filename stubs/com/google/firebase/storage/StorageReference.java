// Stand-in for a Firebase Storage object: getFile reads its URL into the file on a thread of its
// own.
package com.google.firebase.storage;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final String url;

    StorageReference(String url) {
        this.url = url;
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        TaskCompletionSource<FileDownloadTask.TaskSnapshot> source = new TaskCompletionSource<>(task);
        new Thread(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                source.setResult(new FileDownloadTask.TaskSnapshot());
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
        return task;
    }
}
