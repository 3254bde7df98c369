package com.iflytek.utility;

/**
 * A cancelable runnable.<Br>
 * You should call {@link #cancel()} to cancel the jobs, or call
 * Thread.interrupt() to exit current jobs immediately.if you are cancel jobs
 * and keep current thread alive, you should break the while of sub class in
 * cancel().
 */
public interface CancelableRunnable extends Runnable
{
    /**
     * Do cancel work,you should set a flags to break while block if you are
     * keep current thread alive
     */
    public void cancel();
}
