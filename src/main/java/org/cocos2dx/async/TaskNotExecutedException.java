package org.cocos2dx.async;

/**
 * Thrown by AdvancedAsyncTask.get when execute has not been called yet.
 */
public class TaskNotExecutedException extends Exception {
    public TaskNotExecutedException() {
        super("The task has not been executed");
    }
}
