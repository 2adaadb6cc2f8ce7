/*
 * Exercises the abnormalmapView component. Each test serves two icons from a temporary folder over
 * a local HTTP server and renders the component through Page with a list of points. It then reads
 * the map view's children to check the saved icon files, the marker images, the info window's rows
 * and the events fired. The listener records each event name with its Track param, so tests can
 * count and inspect what reached the page. The server is stopped after every test.
 */
package com.solmera.plugins.baiduAMP;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miterex.zjc.utdts.Example;
import com.miterex.zjc.utdts.Page;
import com.miterex.zjc.utdts.R;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.ui.component.WXComponent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AbnormalmapViewTest {
    /**
     * Root folder handed to StubServer; the icons are copied into its files subfolder, which the
     * base URL in files points at.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String files;
    private Page page;
    /**
     * Every event the component fires, in order, as a one-entry map from event name to its Track
     * param.
     */
    private final List<Map<String, Object>> fired = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Path data = tmp.getRoot().toPath();
        Files.createDirectories(data.resolve("files"));
        // Only these two icons are copied, so any other name under files, such as none.png, cannot
        // be served.
        for (String icon : new String[]{"truck.png", "alarm.png"}) {
            Files.copy(Paths.get("stubs/server/data/files", icon), data.resolve("files").resolve(icon));
        }
        // Port 0 lets the system choose a free port; the port is read back to build the base URL
        // that the points use.
        server = StubServer.start(0, data);
        files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        page = new Page();
        // The listener is set before any show, so the event fired while the list first renders is
        // recorded too.
        page.instance.setEventListener((component, event, params) -> fired.add(Collections.singletonMap(event, params.get("Track"))));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds one point's JSON by hand. rows must come in title, value pairs: rows A,1,B,2 give
     * showList [{title A, value 1},{title B, value 2}]. circleRadius is fixed at 1500, and
     * showFlag is written only when true.
     */
    private static String point(String lat, String lon, String icon, boolean showFlag, String... rows) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < rows.length; i += 2) {
            list.append(i == 0 ? "" : ",").append("{\"title\":\"").append(rows[i]).append("\",\"value\":\"").append(rows[i + 1]).append("\"}");
        }
        return "{\"lat\":\"" + lat + "\",\"lon\":\"" + lon + "\",\"icon\":\"" + icon + "\",\"circleRadius\":1500"
                + (showFlag ? ",\"showFlag\":true" : "") + ",\"showList\":[" + list + "]}";
    }

    private WXComponent show(String... points) {
        // Wraps the points in a list property and renders the component under that name.
        return page.show("abnormalmapView", JSON.parseObject("{\"list\":[" + String.join(",", points) + "]}"));
    }

    private ViewGroup map() {
        return (ViewGroup) page.activity.findViewById(R.id.bmapView);
    }

    /** The info window's rows as "title=value", or null when none is shown. */
    private String window() {
        // The map's last child is the info window when one is open; otherwise it is the last
        // marker's ImageView. Each window row holds a title and a value TextView, joined as
        // title=value; for every row.
        View window = map().getChildAt(map().getChildCount() - 1);
        if (window instanceof ImageView) {
            return null;
        }
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) window).getChildCount(); i++) {
            View row = ((ViewGroup) window).getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.popTxt1)).getText()).append('=')
                    .append(((TextView) row.findViewById(R.id.popTxt2)).getText()).append(';');
        }
        return rows.toString();
    }

    private Object firedLat(int index) throws Exception {
        // The fired params are org.json objects, so lat comes back as the string it was sent as.
        return ((JSONObject) fired.get(index).get("mapAbnormal")).getString("lat");
    }

    @Test
    public void showsMarkersOpensDefaultWindowAndFollowsTaps() throws Exception {
        show(point("31.20", "121.40", files + "truck.png", false, "车牌", "沪A12345"),
                point("31.23", "121.47", files + "alarm.png", true, "异常", "超速", "位置", "@map_addr@ 附近"),
                point("31.26", "121.54", files + "truck.png", false, "车牌", "沪B67890"));

        // Icons are expected under mapimgs in the app's folder on external storage, with the same
        // byte size as the served files.
        File dir = new File(Environment.getExternalStorageDirectory(), "com.miterex.zjc.utdts/mapimgs");
        assertEquals(Files.size(Paths.get("stubs/server/data/files/truck.png")), new File(dir, "truck.png").length());
        assertEquals(Files.size(Paths.get("stubs/server/data/files/alarm.png")), new File(dir, "alarm.png").length());
        // The three markers, the map's first children, must each be 64 pixels wide.
        for (int i = 0; i < 3; i++) {
            assertEquals(64, ((ImageView) map().getChildAt(i)).getDrawable().getIntrinsicWidth());
        }
        // Only the second point has showFlag, so its window opens by default. @map_addr@ must
        // become the point's coordinates to five decimals with north and east labels. Opening the
        // window fires one event, for lat 31.23.
        assertEquals("异常=超速;位置=北纬31.23000° 东经121.47000° 附近;", window());
        assertEquals(1, fired.size());
        assertEquals("31.23", firedLat(0));

        // Tapping the centre of the first marker (32,32 in a 64-pixel image) must switch the
        // window to that point's rows and fire a second event.
        page.tap(map().getChildAt(0), 32, 32);
        assertEquals("车牌=沪A12345;", window());
        assertEquals("31.20", firedLat(1));

        // A tap at the map's lower-left corner must close the window without firing another event.
        page.tap(map(), 2, map().getHeight() - 2);
        assertNull(window());
        assertEquals(2, fired.size());

        // The esc button must hide the bottom overlay.
        page.activity.findViewById(R.id.esc).performClick();
        assertEquals(View.GONE, page.activity.findViewById(R.id.overlay_bom).getVisibility());
    }

    @Test
    public void withoutShowFlagNoWindowOpensAndAMissingIconLeavesNoFile() {
        // With no point flagged, no window opens and no event fires. The icon the server cannot
        // serve must leave no file.
        show(point("31.20", "121.40", files + "truck.png", false, "车牌", "沪A12345"),
                point("31.23", "121.47", files + "none.png", false, "位置", "@map_addr@"));

        assertNull(window());
        assertTrue(fired.isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.miterex.zjc.utdts/mapimgs/none.png").exists());
    }

    @Test
    public void aDefaultItemWithoutShowListOpensAnEmptyWindow() {
        // A point with showFlag but no showList or circleRadius still opens a window, with no rows
        // in it.
        show("{\"lat\":\"31.20\",\"lon\":\"121.40\",\"icon\":\"" + files + "truck.png\",\"showFlag\":true}");
        assertEquals("", window());
        assertEquals(1, fired.size());
    }

    @Test
    public void repeatedIconUrlIsFetchedOncePerList() {
        AtomicInteger fetched = new AtomicInteger();
        // A separate, counted path, so requests for one URL can be counted.
        server.createContext("/counted/", exchange -> {
            fetched.incrementAndGet();
            byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/files/truck.png"));
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        String icon = files.replace("/files/", "/counted/") + "truck.png";
        WXComponent component = show(point("31.20", "121.40", icon, false), point("31.23", "121.47", icon, false),
                point("31.26", "121.54", icon, false));
        // Three points that share one URL must cause a single fetch. Setting the list again
        // fetches once more, so a fetched icon is reused only within one list.
        assertEquals(1, fetched.get());

        page.instance.setProperty(component, "list", "[" + point("31.20", "121.40", icon, false) + "]");
        assertEquals(2, fetched.get());
    }
}
