/*
 * Time window bean extended by TimeTask's type parameter; TimeTask reads only its two bounds,
 * through the getters.
 */
package com.dalderen.liaopaopao.popotimeTask;

/**
 * 定时任务：在 [starTime, endTime]（毫秒时间戳）之间执行
 */
public class Task {
    long starTime;
    long endTime;

    public long getStarTime() {
        return starTime;
    }

    public void setStarTime(long starTime) {
        this.starTime = starTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
