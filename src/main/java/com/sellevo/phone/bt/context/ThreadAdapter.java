/*
 * Lazily built singleton that sends work to three places: a bounded shared thread pool, one
 * background looper thread and the main thread's Handler. The pool and main Handler live in a
 * nested holder class, so both are created on first use of getMainHandler or getThreadPool. The
 * worker thread starts in the constructor. execute and remove serialize pool access through a fair
 * lock and only print failures. The worker methods check for a null Handler because worker startup
 * can fail. The worker runs a private handler-thread class whose loop restarts after a message
 * throws an Exception.
 */
package com.sellevo.phone.bt.context;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public final class ThreadAdapter {
    private static final String TAG = ThreadAdapter.class.getSimpleName();
    private static final boolean DEBUG = true;
    /**
     * Fair lock: callers blocked in execute or remove acquire it in arrival order.
     */
    private final ReentrantLock mReentrantLock = new ReentrantLock(true);
    private final ThreadPoolExecutor executor;
    private final Handler mWorker;
    // used thread pool
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * CPU count minus one, clamped to 2..4: 1 or 2 CPUs give 2, 4 CPUs give 3, and 8 CPUs give 4.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    /**
     * Max equals core, so the pool never grows past the core size; extra tasks wait in the queue.
     */
    private static final int MAXIMUM_POOL_SIZE = CORE_POOL_SIZE;

    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * At most 500 waiting tasks; once every thread is busy and 500 are queued, the pool throws
     * RejectedExecutionException, which execute catches and only prints.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = new LinkedBlockingQueue<Runnable>(500);

    /**
     * Thread names carry a counter starting at 1 that keeps rising as idle threads exit and are
     * replaced.
     */
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "BTPhoneV3 ThreadAdapter #" + mCount.getAndIncrement());
        }
    };

    /**
     * volatile so the double-checked locking in getThreadPool publishes a fully constructed
     * instance.
     */
    private static volatile ThreadAdapter instance = null;

    /**
     * JVM class-init rules initialize both fields once, thread-safely, on the first access to
     * either, with no explicit lock.
     */
    private static final class ExecutorConstructor {
        private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;
        private static final Handler HANDLER;
        static {
            final ThreadPoolExecutor exe = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    POOL_WORK_QUEUE, THREAD_FACTORY);
            // Lets even core threads exit after 30 idle seconds, so an idle pool holds no threads.
            exe.allowCoreThreadTimeOut(true);
            exe.setKeepAliveTime(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
            THREAD_POOL_EXECUTOR = exe;
            if (DEBUG) Log.d(TAG, "THREAD_POOL_EXECUTOR create succeed, CPU_COUNT=" + CPU_COUNT);
            HANDLER = new Handler(Looper.getMainLooper());
        }
    }

    private ThreadAdapter() {
        executor = ExecutorConstructor.THREAD_POOL_EXECUTOR;
        // May be null if the worker failed to start; every worker method below checks for that.
        mWorker = initWorker();
    }

    /**
     * Starts the worker and blocks in getLooper until run has published its Looper. Any exception
     * is printed and null is returned.
     */
    private static final Handler initWorker() {
        try {
            final BTPhoneWorker ht = new BTPhoneWorker("BTPhoneGlobalWorker");
            ht.start();
            return new Handler(ht.getLooper());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final Handler getMainHandler() {
        return ExecutorConstructor.HANDLER;
    }

    @SuppressWarnings("WeakerAccess")
    public static final ThreadAdapter getThreadPool() {
        if (instance == null) {
            synchronized (ThreadAdapter.class) {
                if (instance == null) {
                    instance = new ThreadAdapter();
                }
            }
        }
        return instance;
    }

    /**
     * The lock orders submission, not execution. A rejected or null task is wrapped and printed
     * rather than thrown, so the caller gets no signal.
     */
    public final void execute(final Runnable task) {
        mReentrantLock.lock();
        try {
            executor.execute(task);
        } catch (Exception e) {
            RuntimeException exception = new RuntimeException("submit lock", e);
            if(DEBUG) exception.printStackTrace();
        } finally {
            mReentrantLock.unlock();
        }
    }

    /**
     * Removes the task only while it is still queued; a task already running is unaffected.
     */
    public final void remove(final Runnable task) {
        mReentrantLock.lock();
        try {
            executor.remove(task);
        } catch (Exception e) {
            RuntimeException exception = new RuntimeException("remove lock", e);
            if(DEBUG) exception.printStackTrace();
        } finally {
            mReentrantLock.unlock();
        }
    }

    /**
     * Tasks posted here run one at a time on the worker thread, in post order. If the worker
     * failed to start, the task is dropped with an error log.
     */
    public final void executeByWorker(final Runnable r) {
        synchronized (this) {
            if (mWorker != null)
                mWorker.post(r);
            else Log.e(TAG, "executeByWorker mWorker is null");
        }
    }

    /**
     * Returns null when worker startup failed.
     */
    public final Handler getWorker() {
        synchronized (this) {
            return mWorker;
        }
    }

    /**
     * delay is in milliseconds, measured from the post on the worker's Looper clock.
     */
    public final void executeDelayByWorker(final Runnable r, final long delay) {
        synchronized (this) {
            if (mWorker != null)
                mWorker.postDelayed(r, delay);
            else Log.e(TAG, "executeDelayByWorker mWorker is null");
        }
    }

    /**
     * Removes every pending post of r, delayed ones included.
     */
    public final void removeByWorker(final Runnable r) {
        synchronized (this) {
            if (mWorker != null)
                mWorker.removeCallbacks(r);
            else Log.e(TAG, "removeByWorker mWorker is null");
        }
    }

    /**
     * Public subclass that opens the private handler-thread constructors; the one-argument form
     * uses default priority.
     */
    public static final class BTPhoneWorker extends ThreadAdapter.HandlerThread {
        public BTPhoneWorker(final String name) {
            this(name, Process.THREAD_PRIORITY_DEFAULT);
        }

        @SuppressWarnings("WeakerAccess")
        public BTPhoneWorker(final String name, int priority) {
            super(name, priority);
        }
    }

    private static class HandlerThread extends Thread {
        private final int mPriority;
        /**
         * -1 before run starts and again after the loop ends.
         */
        private int mTid = -1;
        private Looper mLooper;
        private Handler mHandler;

        private HandlerThread(final String name) {
            super(name);
            mPriority = Process.THREAD_PRIORITY_DEFAULT;
        }

        private HandlerThread(final String name, final int priority) {
            super(name);
            mPriority = priority;
        }

        @SuppressWarnings("unused")
        protected void onLooperPrepared() {

        }

        @SuppressWarnings("deprecation")
        @Override
        public void run() {
            // The Looper is published and every getLooper waiter woken before the priority change
            // and onLooperPrepared run.
            mTid = Process.myTid();
            Looper.prepare();
            synchronized (this) {
                mLooper = Looper.myLooper();
                notifyAll();
            }
            Process.setThreadPriority(mPriority);
            onLooperPrepared();
            loop();
            mTid = -1;
        }

        /**
         * Re-enters Looper.loop after a dispatched message throws an Exception, pausing 10 ms on
         * each pass. A normal return, as after quit, ends the loop. Errors are not caught, so they
         * still end the thread.
         */
        private final void loop() {
            String name;
            boolean caught = false;
            do {
                name = getName();
                try {
                    Looper.loop();
                    caught = false;
                } catch (Exception e) {
                    caught = true;
                    // caught an error, keep the looper alive and restart the loop.
                    Log.e(TAG, name + " is crash. to keep alive thread, " + name + " restart loop", e);
                } finally {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        if (DEBUG) e.printStackTrace();
                    }
                    if (DEBUG) Log.d(TAG, name + " isLooperCrash=" + caught);
                }
            } while (caught); // restart the loop only after a crash.
        }

        /**
         * Returns null if the thread has not started. Otherwise it waits until run publishes the
         * Looper, and an interrupt is printed while the wait goes on. If the thread dies first, it
         * returns null.
         */
        public Looper getLooper() {
            if (!isAlive()) {
                return null;
            }
            synchronized (this) {
                while (isAlive() && mLooper == null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        if (DEBUG) e.printStackTrace();
                    }
                }
            }
            return mLooper;
        }

        /**
         * Created on first call and cached; it goes through getLooper, so it may block until the
         * loop is ready.
         */
        public Handler getThreadHandler() {
            if (mHandler == null) {
                mHandler = new Handler(getLooper());
            }
            return mHandler;
        }

        /**
         * Drops all pending messages, so the loop returns and run ends; it returns false when
         * there is no Looper.
         */
        public boolean quit() {
            Looper looper = getLooper();
            if (looper != null) {
                looper.quit();
                return true;
            }
            return false;
        }

        /**
         * Lets messages already due run before the loop returns; messages scheduled later are
         * dropped.
         */
        public boolean quitSafely() {
            Looper looper = getLooper();
            if (looper != null) {
                looper.quitSafely();
                return true;
            }
            return false;
        }

        /**
         * Returns -1 unless run is executing.
         */
        public int getThreadId() {
            return mTid;
        }

    }
}
