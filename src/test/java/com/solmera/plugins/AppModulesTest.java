/*
 * Calls the close, app-close, file-existence, file-removal and unique-id modules through
 * Page.call, by module and method name. Each test checks one field of the answer map and the side
 * effect left on the activity, the User preferences, the file system or the Wi-Fi state. Each test
 * gets a fresh Page and, through the TemporaryFolder rule, its own empty folder.
 */
package com.solmera.plugins;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.miterex.zjc.utdts.Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app and file modules, called by their registered names as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so files made in one
     * file test do not reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new Page for each test instance; the tests read its activity for finishing state,
     * preferences and system services.
     */
    private final Page page = new Page();

    /**
     * Builds the one-entry param the file modules read, under the key filePath.
     */
    private static Map<String, Object> filePath(File file) {
        Map<String, Object> param = new HashMap<>();
        param.put("filePath", file.getPath());
        return param;
    }

    @Test
    public void closeAppFinishesTheOpenActivities() {
        // The close call's answer is read from the key exists. The next check expects the page's
        // activity to be finishing.
        assertEquals("true", page.call("closeModule", "closeApp", new HashMap<>()).get("exists"));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void configWithparmsStoresTheExitRequest() {
        Map<String, Object> param = new HashMap<>();
        param.put("requestStr", "{\"bill\":1}");
        // The key complte and the value True are spelled as the module answers. The request string
        // must come back unchanged from the User preferences under exitRequestStr.
        assertEquals("True", page.call("appCloseModule", "configWithparms", param).get("complte"));
        assertEquals("{\"bill\":1}", page.activity.getSharedPreferences("User", Context.MODE_PRIVATE)
                .getString("exitRequestStr", null));
    }

    @Test
    public void fileExistsTellsExistingFromMissingAndAbsentPaths() throws Exception {
        File present = folder.newFile("notes.txt");
        assertEquals("true", page.call("ytFileManager", "fileExists", filePath(present)).get("exists"));
        // A path never created and a param with no filePath at all both answer false.
        assertEquals("false", page.call("ytFileManager", "fileExists", filePath(new File(folder.getRoot(), "gone.txt"))).get("exists"));
        assertEquals("false", page.call("ytFileManager", "fileExists", new HashMap<>()).get("exists"));
    }

    @Test
    public void rmDeletesAnExistingFileOnly() throws Exception {
        File present = folder.newFile("photo.jpg");
        assertEquals("true", page.call("ytFileRemover", "rm", filePath(present)).get("removed"));
        assertFalse(present.exists());
        // The second call on the now deleted file expects removed to be false, so rm reports
        // success only for a file that existed.
        assertEquals("false", page.call("ytFileRemover", "rm", filePath(present)).get("removed"));
    }

    @Test
    public void uniqueIdentifyAnswersTheWifiMac() {
        WifiManager wifi = (WifiManager) page.activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The MAC is set on the WifiInfo's shadow, and that info is then installed as the
        // manager's connection info. getUniqueIdentify is called with no param map and must answer
        // the MAC under result.
        shadowOf(info).setMacAddress("a4:50:46:12:9c:01");
        shadowOf(wifi).setConnectionInfo(info);
        assertEquals("a4:50:46:12:9c:01", page.call("uniqueId", "getUniqueIdentify").get("result"));
    }
}
