package org.lansaza.lib.taskqueue;

/**
 * Runnable that hands a task request over to its task queue.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Both fields are fixed at construction, so every run pushes the same request to the same
     * queue.
     */
    public final TaskQueue taskQueue;
    public final TaskRequest task;


    public TaskRunnable(TaskQueue taskQueue, TaskRequest task) {
        this.taskQueue = taskQueue;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskQueue.pushRequest(taskQueue, this.task);
    }
}
