/*
 * Schedules PopoTasks on a TimeTask and hides the named float window when a task executes.
 * getInstance lazily builds the single instance. addTask creates a TimeTask for the given context
 * and action, registers timeHandler, loads the tasks and starts its loop. startLooperTask,
 * stopLooper and destroy act on the most recent TimeTask and do nothing before addTask has run.
 */
package com.dalderen.liaopaopao.popotimeTask;

import android.content.Context;
import android.util.Log;

import com.dalderen.liaopaopao.manager.FloatWindowManager;

import java.util.List;

public class PopoTaskManage {

    private TimeTask<PopoTask> myTaskTimeTask;

    final String ACTION = "timeTask.action";
    /**
     * Only exeTask acts, hiding the float window keyed by the task's popoTage; overdue and future
     * tasks are just logged.
     */
    public TimeHandler<PopoTask> timeHandler = new TimeHandler<PopoTask>() {

        @Override
        public void exeTask(PopoTask mTask) {
            Log.d("TaskgetPopoexeTask", mTask.getPopoTage());
            FloatWindowManager.getInstance().hideFloatWindow(mTask.getPopoTage());
        }

        @Override
        public void overdueTask(PopoTask mTask) {
            Log.d("TaskgetPopooverdueTask", mTask.getPopoTage());
        }

        @Override
        public void futureTask(PopoTask mTask) {
            Log.d("TaskgetPopofutureTask", mTask.getPopoTage());
        }
    };

    /**
     * volatile keeps the double-checked lock in getInstance from handing out a partly built
     * object.
     */
    private static volatile PopoTaskManage instance;

    public static PopoTaskManage getInstance() {
        if (instance == null) {
            synchronized (PopoTaskManage.class) {
                if (instance == null) {
                    instance = new PopoTaskManage();
                }
            }
        }

        return instance;
    }

    private PopoTaskManage() {
    }

    /**
     * Each call builds a fresh TimeTask and replaces the stored one; tage is not read.
     */
    public void addTask(Context context, List<PopoTask> mSpotsTask, String tage) {
        myTaskTimeTask = new TimeTask<>(context, ACTION);
        myTaskTimeTask.addHandler(timeHandler);
        myTaskTimeTask.addTask(mSpotsTask);
        myTaskTimeTask.startLooperTask();

    }

    /**
     * The null check makes this a no-op before the first addTask.
     */
    public void startLooperTask() {
        if (myTaskTimeTask != null)
            myTaskTimeTask.startLooperTask();
    }

    public void stopLooper() {
        if (myTaskTimeTask != null)
            myTaskTimeTask.stopLooper();
    }

    /**
     * Closes the TimeTask through onColse; like the two methods above, it does nothing before
     * addTask.
     */
    public void destroy() {
        if (myTaskTimeTask != null)
            myTaskTimeTask.onColse();
    }
}
