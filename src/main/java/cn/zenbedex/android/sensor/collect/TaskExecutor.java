package cn.zenbedex.android.sensor.collect;

public class TaskExecutor {
    /**
     * One unit of collection work; its result is whatever call() returns.
     */
    public interface Task {
        Object call() throws Throwable;
    }
}
