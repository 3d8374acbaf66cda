/*
 * Three callbacks per task, typed to the Task subclass being handled.
 */
package com.dalderen.liaopaopao.popotimeTask;

public interface TimeHandler<T extends Task> {
    void exeTask(T mTask);

    void overdueTask(T mTask);

    void futureTask(T mTask);
}
