package com.dradetor.framework.utils;

/**
 * 后台任务执行入口（uilib/环信代码使用的名字），任务交给 {@link AsyncTaskHandler} 的后台线程执行
 */
public class ThreadPool {

    private static ThreadPool mInstance;

    private ThreadPool() {
    }

    public static synchronized ThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPool();
        }
        return mInstance;
    }

    public void execute(Runnable task) {
        if (task != null) {
            AsyncTaskHandler.getInstance().handleTask(task);
        }
    }
}
