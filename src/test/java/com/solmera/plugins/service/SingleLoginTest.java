/*
 * Tests the YtUploadCoorsService start and stop calls. Starting runs SingleLoginService and, while
 * the bill's Tracking flag is true, BdlocationService, which uploads GPS points whose MilesNum
 * grows from the bill's mileage base. StubServer runs on a free port over the temporary folder:
 * tracking writes bills.json there, and Turnover/GPSTrackLog returns the stored points. Device
 * drives the services: settle runs pending work, tick runs one poll of the named service, and
 * running tells whether a service is alive. A singlelogin broadcast with isRelogin true shows a
 * dialog and stops the poll.
 */
package com.solmera.plugins.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miterex.zjc.utdts.Device;
import com.miterex.zjc.utdts.Page;
import com.miterex.zjc.utdts.R;
import com.solmera.plugins.geolocation.BdlocationService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import stubserver.StubServer;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YtUploadCoorsService and the re-login notice against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SingleLoginTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String url;
    private Page page;
    private Device device;

    @Before
    public void setUp() throws IOException {
        // bills.json is written before the server starts, so the first request already finds the
        // bill.
        tracking(true);
        // Port 0 lets the system pick a free port, which is read back for the url.
        server = StubServer.start(0, tmp.getRoot().toPath());
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        page = new Page();
        device = new Device();
    }

    @After
    public void tearDown() {
        device.finish();
        server.stop(0);
    }

    /** Bill B1, mileage base 120, with tracking on or off. */
    private void tracking(boolean on) throws IOException {
        Files.write(tmp.getRoot().toPath().resolve("bills.json"),
                ("[{\"Bill_Id\":\"B1\",\"Tracking\":" + on + ",\"MilesNum\":120}]").getBytes(StandardCharsets.UTF_8));
    }

    private void location(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The service reads this last known GPS location the next time it runs or ticks.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void start() {
        page.call("YtUploadCoorsService", "start", JSON.parseObject("{\"app_server_url\":\"" + url
                + "\",\"Bill_Id\":\"B1\",\"UserID\":\"U1\",\"UserType\":\"2\",\"MacAddress\":\"02:00:00:00:00:00\"}"));
        device.settle();
    }

    /** MilesNum of each stored point. */
    private List<Integer> miles() throws IOException {
        List<Integer> miles = new ArrayList<>();
        // The \A delimiter makes next() return the whole response body as one token.
        String json = new Scanner(new URL(url + "Turnover/GPSTrackLog").openStream(), "UTF-8").useDelimiter("\\A").next();
        for (Object point : JSON.parseArray(json)) {
            miles.add(((JSONObject) point).getInteger("MilesNum"));
        }
        return miles;
    }

    @Test
    public void trackingOnUploadsPointsWithGrowingMiles() throws IOException {
        location(30.0, 120.0);
        start();
        assertTrue(device.running(BdlocationService.class));
        // The first point carries the bill's base of 120.
        assertEquals("[120]", miles().toString());

        // Moving 0.001° north, about 111 m, raises the next point's MilesNum from 120 to 121.
        location(30.001, 120.0);
        device.tick("BdlocationService");
        assertEquals("[120, 121]", miles().toString());

        page.call("YtUploadCoorsService", "stop");
        device.settle();
        assertFalse(device.running(SingleLoginService.class));
        assertFalse(device.running(BdlocationService.class));
    }

    @Test
    public void failedUploadsDoNotCountTheSameDistanceAgain() throws IOException {
        location(30.0, 120.0);
        start();
        // While this context is in place, every upload gets a 500 with no body (length -1).
        server.createContext("/Turnover/AddMobileBlendGPSTrackLog", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        location(30.001, 120.0);
        device.tick("BdlocationService");
        device.tick("BdlocationService");
        server.removeContext("/Turnover/AddMobileBlendGPSTrackLog");
        device.tick("BdlocationService");
        // Two failed uploads and one that succeeds store a single 121 point. Had each failed
        // attempt added the distance again, the stored value would be higher.
        assertEquals("[120, 121]", miles().toString());
    }

    @Test
    public void theLocationServiceGetsItsIntentBackWhenTheSystemRestartsIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BdlocationService.class);
        ServiceController<BdlocationService> service = Robolectric.buildService(BdlocationService.class, intent).create();
        // START_REDELIVER_INTENT makes the system hand the last intent back when it restarts the
        // service.
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(intent, 0, 1));
        service.destroy();
    }

    @Test
    public void trackingOffOrServerDownStopsLocation() throws IOException {
        location(30.0, 120.0);
        start();
        // The next poll sees Tracking false and stops location, while the poll itself keeps
        // running.
        tracking(false);
        device.tick("SingleLoginService");
        assertFalse(device.running(BdlocationService.class));
        assertTrue(device.running(SingleLoginService.class));

        tracking(true);
        device.tick("SingleLoginService");
        assertTrue(device.running(BdlocationService.class));
        // Once the server is down, the poll fails and location is stopped as well.
        server.stop(0);
        device.tick("SingleLoginService");
        assertFalse(device.running(BdlocationService.class));
    }

    @Test
    public void reloginShowsDialogAndStopsPoll() {
        start();
        // A broadcast on this action with isRelogin true triggers the re-login notice.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.miterex.zjc.utdts.singlelogin").putExtra("isRelogin", true));
        device.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(device.running(SingleLoginService.class));
        TextView sure = dialog.findViewById(R.id.tvSure);
        // tvSure dismisses the dialog.
        sure.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noReloginDoesNothing() {
        start();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.miterex.zjc.utdts.singlelogin").putExtra("isRelogin", false));
        device.settle();
        // No dialog has been shown in this test, so the latest alert dialog is null.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(device.running(SingleLoginService.class));
    }
}
