/*
 * Calls static library helpers directly. Robolectric creates the application before each test, so
 * WXApplication.context is set. The tests check the device name, tablet detection, the device id,
 * the update URL chosen by a preference, and how WeexResult maps error codes.
 */
package com.solmera.plugins;

import android.content.Context;
import android.provider.Settings;

import com.miterex.frame.util.GlobalUrl;
import com.miterex.frame.util.JsonResult;
import com.miterex.zjc.utdts.WXApplication;
import com.solmera.utdtsweex.util.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The library calls, with the app started. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCallsTest {
    @Test
    public void deviceNameIsCutAndPadIsLowerCaseOnly() {
        // The six-word model is expected to lose its last word and the two-word model to come back
        // whole. isPad is expected to be false for the first and true for the model that contains
        // a lower-case pad.
        ShadowBuild.setModel("Galaxy Tab S9 FE 5G Wi-Fi");
        assertEquals("Galaxy Tab S9 FE 5G", GlobalUrl.getDevmc());
        assertFalse(GlobalUrl.isPad());
        ShadowBuild.setModel("mipad 5");
        assertEquals("mipad 5", GlobalUrl.getDevmc());
        assertTrue(GlobalUrl.isPad());
    }

    @Test
    public void deviceIdComesFromTheApp() {
        // The ANDROID_ID written to the secure settings through the app's content resolver must
        // come back unchanged from getDeviceId.
        Settings.Secure.putString(WXApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        assertEquals("9774d56d682e549c", GlobalUrl.getDeviceId());
    }

    @Test
    public void envUrlFollowsTheVersionPreference() {
        Context context = WXApplication.context;
        // The URL is read three times from one context, with isVersion in the User preferences
        // changed between reads. commit writes synchronously, so each later read sees the new
        // value.
        String regular = VersionUtils.getEnvUrl(context);
        context.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("isVersion", "true").commit();
        String test = VersionUtils.getEnvUrl(context);
        context.getSharedPreferences("User", Context.MODE_PRIVATE).edit().putString("isVersion", "developEnv").commit();
        String debug = VersionUtils.getEnvUrl(context);
        // With no isVersion, the update host's URL is expected. True picks the test storage path,
        // and developEnv picks its debug subfolder.
        assertEquals("https://app-update.example/TrackApp/AppUpdate/dtsversion.json", regular);
        assertEquals("https://test-storage.example/app/dtsversion.json", test);
        assertEquals("https://test-storage.example/app/dtdebug/dtsversion.json", debug);
    }

    @Test
    public void errorCodeKeepsZeroAndMapsOthersTo1000() {
        // A failed result that carries NetErrorCode must map to error code 0. A failed result with
        // no result code set must map to 1000, with its info passed through as the message.
        JsonResult<String> netError = new JsonResult<>(false);
        netError.setResultCode(JsonResult.NetErrorCode);
        netError.setInfo("网络异常");
        JsonResult<String> other = new JsonResult<>(false);
        other.setInfo("失败");
        assertEquals("0", ((Map<?, ?>) WeexResult.onError(netError).get("error")).get("code"));
        Map<?, ?> error = (Map<?, ?>) WeexResult.onError(other).get("error");
        assertEquals("1000", error.get("code"));
        assertEquals("失败", error.get("message"));
    }
}
