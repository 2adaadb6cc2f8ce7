/*
 * Tests codeScanView, codeScanTenView and the scan library's own screens, with DeviceCamera
 * feeding image files as camera frames. codeScanView reports each decoded code as onScanResult
 * with a beep unless soudFlag is N, and it drops a repeat of the same code within scanTimeGap
 * seconds. codeScanTenView reports nothing, because the library licence is refused with code 403
 * and qBarCodeKitFlag stays false. Both views switch the torch on and off through the ivLight
 * button.
 */
package com.solmera.plugins.qrcodesann;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;

import com.miterex.zjc.utdts.DeviceCamera;
import com.miterex.zjc.utdts.Page;
import com.miterex.zjc.utdts.R;
import com.tencent.scanlib.activity.QBarCodeScanActivity;
import com.tencent.scanlib.kit.QBarCodeKit;
import com.tencent.scanlib.kit.QBarSdkCallback;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.ui.ScanCodeDetectView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CodeScanTest {
    private static final String A = "src/test/resources/frames/waybill-001.png";
    private static final String B = "src/test/resources/frames/waybill-002.png";
    private static final String NONE = "src/test/resources/frames/no-code.png";
    private Page page;

    @Before
    public void setUp() {
        DeviceCamera.ready();
        page = new Page();
    }

    private void show(String component, String... props) {
        Map<String, Object> map = new HashMap<>();
        // props are read as name–value pairs; for example, ("scanTimeGap", "2") gives
        // {scanTimeGap=2}. An odd count throws on the last name.
        for (int i = 0; i < props.length; i += 2) {
            map.put(props[i], props[i + 1]);
        }
        page.show(component, map);
    }

    private void frames(String... images) {
        for (String image : images) {
            DeviceCamera.frame(page.activity.getContainer(), image);
        }
    }

    private List<String> fired(String component, String... codes) {
        List<String> events = new ArrayList<>();
        for (String code : codes) {
            // For example, code "1" gives the event text for WAYBILL-20240501-001, which is what
            // frame A is expected to produce.
            events.add(component + ".onScanResult {\"code\":\"WAYBILL-20240501-00" + code + "\"}");
        }
        return events;
    }

    private void assertTorch(String on, String off) {
        View light = page.activity.findViewById(R.id.ivLight);
        light.performClick();
        // settle lets the flash change reach the camera before its parameters are read. The second
        // click checks that the torch switches back.
        DeviceCamera.settle();
        Camera camera = DeviceCamera.find(page.activity.getContainer());
        assertEquals(on, camera.getParameters().getFlashMode());
        light.performClick();
        DeviceCamera.settle();
        assertEquals(off, camera.getParameters().getFlashMode());
    }

    @Test
    public void codeScanViewReportsTheCodeWithBeepAndSwitchesTheTorch() {
        show("codeScanView");
        frames(A);
        assertEquals(fired("codeScanView", "1"), page.events);
        // One beep was counted for the one reported code.
        assertEquals(1, DeviceCamera.sounds);
        assertTorch(Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF);
    }

    @Test
    public void codeScanViewHoldsARepeatOnlyWithinTheGap() {
        show("codeScanView", "scanTimeGap", "2");
        // With a two-second gap, the second A and the second B repeat the code just seen and are
        // dropped, leaving codes 1 and 2.
        frames(A, A, B, B);
        assertEquals(fired("codeScanView", "1", "2"), page.events);
        // After 2000 ms the gap has passed, so the same B code is reported again.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        frames(B);
        assertEquals(fired("codeScanView", "1", "2", "2"), page.events);
    }

    @Test
    public void codeScanViewWithSoundOffIgnoresFramesWithoutCode() {
        show("codeScanView", "soudFlag", "N");
        // Frames with no code fire no event, and with soudFlag N even the A code makes no sound.
        frames(NONE, NONE, A);
        assertEquals(fired("codeScanView", "1"), page.events);
        assertEquals(0, DeviceCamera.sounds);
    }

    @Test
    public void codeScanTenViewStaysBehindTheRefusedLicence() {
        // The flag is static and is already false before any view is shown, because the licence
        // check has logged the 403 refusal.
        assertFalse(CodeScanTenView.qBarCodeKitFlag);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("errCode:403 errMsg:licence refused(403)")));
        show("codeScanTenView");
        // Frames holding codes still yield no event and no beep, while the torch keeps working.
        frames(A, A, A, B, B);
        assertTrue(page.events.isEmpty());
        assertEquals(0, DeviceCamera.sounds);
        assertTorch(Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF);
    }

    @Test
    public void theScanLineKeepsItsPlaceAndNoScanLineShowsNoCodeSafely() {
        // A fixed xhdpi density gives the view's dp sizes a known pixel value.
        RuntimeEnvironment.setQualifiers("xhdpi");
        ScanCodeDetectView view = new ScanCodeDetectView(page.activity);
        view.onCreate();
        int[] tops = new int[2];
        // Two identical layouts at 720×1280 must leave the child tagged "1002" at the same top
        // both times.
        for (int i = 0; i < 2; i++) {
            view.requestLayout();
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, 720, 1280);
            tops[i] = view.findViewWithTag("1002").getTop();
        }
        assertEquals(tops[0], tops[1]);
        // With qbar_scan_show false, showNoContentResult must complete without throwing.
        ScanCodeDetectView lineless = new ScanCodeDetectView(page.activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.qbar_scan_show, "false").build());
        lineless.onCreate();
        lineless.showNoContentResult();
    }

    @Test
    public void theDefaultScanScreenReportsTheRefusedLicence() {
        final List<String> answers = new ArrayList<>();
        // The callback records either the scanned data or "code message", so the list shows which
        // path ran.
        QBarCodeKit.getInstance().startDefaultQBarScan(page.activity, new QBarSdkCallback() {
            @Override
            public void onIdentityResult(ScanResult result) {
                answers.add(result.getData());
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                answers.add(errorCode + " " + errorMsg);
            }
        });
        Intent intent = shadowOf(page.activity).getNextStartedActivity();
        // The scan activity finishes during setup, and only onFail is called, with the 403
        // refusal.
        assertTrue(Robolectric.buildActivity(QBarCodeScanActivity.class, intent).setup().get().isFinishing());
        assertEquals(Arrays.asList("403 licence refused(403)"), answers);
    }
}
