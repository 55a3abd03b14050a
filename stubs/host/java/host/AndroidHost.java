// Stand-in for Android itself on Robolectric: creates what the app starts and walks its lifecycle.
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import cloud.CloudServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the part of Android that runs an app, on Robolectric: under Robolectric a started
 * activity or service is only recorded, so this host creates it and walks its lifecycle as the
 * system would, keeps the task's activity stack, and lets the app's background work finish.
 */
public class AndroidHost {
    private static CloudServer cloud;

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Started intents that the system would hand to another app (browser, e-mail, settings). */
    public final List<Intent> otherApps = new ArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The app's AsyncTasks run here; pending counts those not yet finished. */
    private final AtomicInteger pending = new AtomicInteger();
    private final Executor background = new Executor() {
        @Override
        public void execute(final Runnable task) {
            pending.incrementAndGet();
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } finally {
                        pending.decrementAndGet();
                    }
                }
            });
        }
    };
    private int startId;

    public AndroidHost() {
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Starts the cloud stand-in once per JVM and points the app's API setting at it. */
    public static synchronized CloudServer cloud() throws IOException {
        if (cloud == null) {
            cloud = new CloudServer();
            System.setProperty("lordavan.api.basePath", cloud.start());
        }
        return cloud;
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> controller = services.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** The user presses the home key: the app's process leaves the foreground, its top screen stops. */
    public void home() {
        foreground(false);
        stack.get(stack.size() - 1).pause().stop();
        settle();
    }

    /** The user returns to the app: its process is in the foreground again, its top screen resumes. */
    public void returnToApp() {
        foreground(true);
        stack.get(stack.size() - 1).restart().resume();
        settle();
    }

    private void foreground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    /** Lets the clock run on by the given time, then settles. */
    public void advance(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** Runs the app's pending work until nothing more happens. */
    public void settle() {
        for (int round = 0; round < 500; round++) {
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (!shadowOf(looper).isIdle()) {
                    shadowOf(looper).idle();
                    busy = true;
                }
            }
            while (pending.get() > 0) {
                busy = true;
                sleep();
            }
            busy |= startServices() | startActivities() | finishActivities();
            if (!busy) {
                return;
            }
        }
    }

    private boolean startActivities() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            return false;
        }
        Class<? extends Activity> type = ownClass(intent.getComponent(), Activity.class);
        if (type == null) {
            otherApps.add(intent);
            return true;
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) {
            top.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (stack.size() > 1) {
                stack.remove(0).pause().stop().destroy();
            }
        } else if (top != null) {
            top.stop();
        }
        return true;
    }

    private boolean finishActivities() {
        boolean finished = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (wasTop) {
                    controller.pause();
                    if (!stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                }
                controller.stop().destroy();
                finished = true;
            }
        }
        return finished;
    }

    private boolean startServices() {
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            return false;
        }
        Class<? extends Service> type = ownClass(intent.getComponent(), Service.class);
        if (type == null) {
            otherApps.add(intent);
            return true;
        }
        ServiceController<? extends Service> controller = services.get(type.getName());
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            services.put(type.getName(), controller);
        }
        controller.withIntent(intent).startCommand(0, ++startId);
        return true;
    }

    private <T> Class<? extends T> ownClass(ComponentName component, Class<T> kind) {
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The screen as a user sees it: the activity's name and the texts it shows. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
