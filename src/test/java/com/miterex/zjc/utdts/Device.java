package com.miterex.zjc.utdts;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the device's part for the example and the tests: runs the services the app starts and ends the
 * ones it stops (Robolectric only records those calls), waits until the app's requests are answered, and
 * ends a service's timer wait. The services wait by Thread.sleep on java.util.Timer threads, which
 * Robolectric's clock does not drive: the wait is ended by interrupting the thread, which the services'
 * own loops take as the end of the wait.
 */
public class Device {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadow = shadowOf(app);
    private final Map<ComponentName, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private int startId;

    public boolean running(Class<? extends Service> service) {
        return running.containsKey(new ComponentName(app, service));
    }

    /** Runs posted work, started and stopped services and the answers to the app's requests until all is quiet. */
    public void settle() {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 2; ) {
            Page.idle();
            boolean busy = services() || busyThreads() || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not settle");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Ends the wait of the named service's timer thread now, as if its time had passed, and settles. */
    public void tick(String service) {
        wake("." + service + "$");
        settle();
    }

    /** Ends all services, as the app's process ending would, and lets their timer threads finish. */
    public void finish() {
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
        wake("com.solmera.plugins.");
    }

    private boolean services() {
        boolean any = false;
        for (Intent intent; (intent = shadow.getNextStoppedService()) != null; any = true) {
            ServiceController<? extends Service> controller = running.remove(intent.getComponent());
            System.out.println("stopService " + name(intent) + (controller == null ? " (not running)" : ""));
            if (controller != null) {
                controller.destroy();
            }
        }
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; any = true) {
            ServiceController<? extends Service> controller = running.get(intent.getComponent());
            System.out.println("startService " + name(intent)
                    + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(intent), intent).create();
                running.put(intent.getComponent(), controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                System.out.println(name(intent) + " stopped itself");
                running.remove(intent.getComponent()).destroy();
            }
        }
        return any;
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName().substring(intent.getComponent().getClassName().lastIndexOf('.') + 1);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A timer thread at work, or a request that OkHttp has not answered yet. */
    private static boolean busyThreads() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread.getName().startsWith("OkHttp http")
                    || thread.getName().startsWith("Timer-") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    private static void wake(String classPart) {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().contains(classPart)) {
                    thread.getKey().interrupt();
                    break;
                }
            }
        }
    }
}
