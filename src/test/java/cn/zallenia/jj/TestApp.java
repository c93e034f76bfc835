/*
 * A test application that starts one in-process backend and points the app's API and upload URLs
 * at it through system properties before the app's own onCreate runs. Robolectric creates a new
 * application for each test but keeps one class loader, so onCreate also clears what the previous
 * test left behind: queued and running jobs, recorded activity starts, a static token flag, and
 * the static fields of several singletons. onTerminate unsubscribes screens from the event bus
 * before draining jobs. waitFor is the polling loop that every test helper uses to let background
 * work answer on the main looper.
 */
package cn.zallenia.jj;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.executor.JobConsumerExecutor;
import de.greenrobot.event.EventBus;
import cn.zallenia.jj.application.MyApplication;
import cn.zallenia.jj.db.DatabaseManager;
import cn.zallenia.jj.download.CacheManager;
import cn.zallenia.jj.mvp.AppModule;
import cn.zallenia.jj.mvp.module.BusModule;
import cn.zallenia.jj.mvp.module.InteractorModule;
import cn.zallenia.jj.mvp.module.JobModule;
import cn.zallenia.jj.mvp.network.RetroritErrorHandler;
import cn.zallenia.jj.upload.UploadTaskManager;
import cn.zallenia.jj.util.LoadingDialog;
import cn.zallenia.jj.util.PreferenceHelper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's application for the tests (robolectric.properties): it points the app at a backend
 * replacement started once in this JVM on a free loopback port.
 */
public class TestApp extends MyApplication {
    /**
     * Static, so it lasts from test to test; it stays null until the first onCreate.
     */
    public static BackendServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            // Only the first application starts the server; port 0 lets it take a free port, and
            // both URLs are set before super.onCreate runs.
            server = BackendServer.start(0);
            System.setProperty("jj.api.url", server.url());
            System.setProperty("jj.upload.url", server.url());
        }
        // The drain runs before super.onCreate, while AppModule.getInstance still returns the
        // previous test's module.
        drainJobs();
        shadowOf(this).clearNextStartedActivities();
        // Robolectric keeps one class loader for all tests, so the app's singletons would keep the
        // previous test's context and files.
        reset(PreferenceHelper.class, DatabaseManager.class, LoadingDialog.class, UploadTaskManager.class,
                CacheManager.class);
        // The flag is static, so an expired token in the previous test would otherwise carry over.
        RetroritErrorHandler.tokenOverdue = false;
        super.onCreate();
    }

    /**
     * Waits for the app's queued and running jobs: requests that the previous test, or the previous
     * account, left running would answer later, and a refused one opens login.
     */
    static void drainJobs() {
        AppModule previous = AppModule.getInstance();
        if (previous == null) {
            // For the first test there is no module yet, and so there is nothing to wait for.
            return;
        }
        try {
            // The job manager sits in private fields of the interactor and job modules, so it is
            // reached by reflection.
            Field jobModule = InteractorModule.class.getDeclaredField("jobModule");
            jobModule.setAccessible(true);
            JobManager jobs = ((JobModule) jobModule.get(previous.getInteractorModule())).getJobManager();
            // count() leaves out the jobs that run now: their holders are the executor's.
            Field executor = JobManager.class.getDeclaredField("jobConsumerExecutor");
            executor.setAccessible(true);
            Field holders = JobConsumerExecutor.class.getDeclaredField("runningJobHolders");
            holders.setAccessible(true);
            // The map of running holders is polled live in the loop below while those jobs finish.
            Map<?, ?> running = (Map<?, ?>) holders.get(executor.get(jobs));
            // addJobInBackground queues a job on this single thread later: once a task given to it
            // after them has run, those jobs are counted.
            Field adder = JobManager.class.getDeclaredField("timedExecutor");
            adder.setAccessible(true);
            ((ExecutorService) adder.get(jobs)).submit(() -> { }).get(10, TimeUnit.SECONDS);
            long end = System.currentTimeMillis() + 10000;
            // Polls every 20 ms for up to 10 s until no job is queued or running; when the
            // deadline passes it returns without failing.
            while ((jobs.count() > 0 || !running.isEmpty()) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException | ExecutionException | TimeoutException e) {
            // Any reflection or wait failure fails the test setup, with the cause kept.
            throw new IllegalStateException(e);
        }
    }

    /**
     * At the end of a test its screens stay subscribed to its bus: an answer that its last jobs post
     * to the main looper would reach them in the next test and start more requests, without a token.
     * So they are unsubscribed first, then those jobs are let finish.
     */
    @Override
    public void onTerminate() {
        unsubscribeScreens();
        drainJobs();
        super.onTerminate();
    }

    private static void unsubscribeScreens() {
        try {
            Field bus = BusModule.class.getDeclaredField("eventBus");
            bus.setAccessible(true);
            EventBus events = (EventBus) bus.get(AppModule.getInstance().getBus());
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // The subscribers are copied into a list first, because unregister removes entries
            // from typesBySubscriber while it is being iterated.
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(events)).keySet())) {
                events.unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void reset(Class<?>... classes) {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final fields of reference types other than String are nulled:
                // constants, primitives and strings keep their values, while held instances are
                // dropped.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && f.getType() != String.class) {
                    try {
                        f.setAccessible(true);
                        f.set(null, null);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /** Runs the main looper (its clock too) until done holds: the app's jobs answer on other threads. */
    public static void waitFor(BooleanSupplier done) {
        // Gives up after 20 s of wall-clock time with an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the looper clock by 50 ms, which runs posted and delayed
            // messages, then sleeps 20 ms of real time so other threads can post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
