/*
 * Checks that the ytCheckGps call starts GpsCheckService, which runs to completion and stops
 * itself, and that it opens the system location settings only when the GPS provider is off. The
 * start helper sets the shadow GPS provider, makes the call, confirms which service was started,
 * settles the device and confirms the service has stopped. Each test then reads the next activity
 * the application started.
 */
package com.solmera.plugins.geolocation;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.miterex.zjc.utdts.Device;
import com.miterex.zjc.utdts.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckGpsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts ytCheckGps with the GPS provider on or off; the service has run and stopped itself. */
    private void start(boolean gps) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider state is set before the call so that the service sees it when it runs
        // during settle.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Device device = new Device();
        new Page().call("ytCheckGps", "start");
        assertEquals(GpsCheckService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        // The service only runs here, so the running check below would pass trivially without this
        // step.
        device.settle();
        assertFalse(device.running(GpsCheckService.class));
    }

    @Test
    public void gpsOffOpensLocationSettings() {
        start(false);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Masking keeps only FLAG_ACTIVITY_NEW_TASK, so any other flags on the intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void gpsOnOpensNothing() {
        start(true);
        // With GPS on, the service stops without starting any activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
