package com.solveren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * What a device does and Robolectric leaves out: the manifest's providers are created on the main
 * thread at start, a bound service is created and its binder handed to the caller, and the main
 * looper's clock follows real time while a test waits.
 */
public class OnDevice {

    public static void createProviders(Application app) throws Exception {
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            // Acquiring a client creates the provider, as the device does at start. The client
            // itself is not needed, so it is closed straight away.
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    public static <T extends Service> ServiceController<T> bindable(Application app, Class<T> serviceClass) {
        ServiceController<T> service = Robolectric.buildService(serviceClass).create();
        // Registers the service's own binder, taken from one onBind call with an empty Intent, so
        // bindService hands it to the caller's connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, serviceClass),
                service.get().onBind(new Intent()));
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 30000);
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Advances the main looper's clock by 20 ms and runs whatever falls due, so delayed
            // posts fire while the test waits in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
