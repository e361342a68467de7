package app.task;

import android.os.Handler;

/**
 * Each schedule call posts once; a subclass that wants repeats must repost itself from run().
 */
public abstract class TimedTask implements Runnable {
    private Handler handler;
    private final long delay; // 初始等待时间
    private final long period; // 定时周期

    TimedTask(Handler handler, long delay, long period) {
        this.handler = handler;
        this.delay = delay;
        this.period = period;
    }

    public void schedule() {
        // Zero or negative delays post straight away.
        if (getDelay() > 0) {
            handler.postDelayed(this, getDelay());
        } else {
            handler.post(this);
        }
    }

    void scheduleDelayed(long delayMillis) {
        if (delayMillis > 0) {
            handler.postDelayed(this, delayMillis);
        } else {
            handler.post(this);
        }
    }

    long getDelay() {
        return this.delay;
    }

    long getPeriod() {
        return this.period;
    }
}
