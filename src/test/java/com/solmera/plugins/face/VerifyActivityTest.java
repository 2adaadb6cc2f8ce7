/*
 * Drives FaceAll and the VerifyActivity it leads to, opened the way a retry opens them. Each test
 * serves the face data on a local port through FaceMainTest.serve, opens FaceAll with the user's
 * extras, lets the camera deliver an image and checks the screen the flow ends on. Outcomes are
 * read from toasts, the result TextViews, the retry dialog, the next started activity and the
 * counter kept under USER plus face in the example preferences.
 */
package com.solmera.plugins.face;

import android.app.Activity;
import android.widget.TextView;

import com.miterex.zjc.utdts.R;
import com.miterex.zjc.utdts.Screens;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.solmera.plugins.face.FaceMainTest.LI;
import static com.solmera.plugins.face.FaceMainTest.USER;
import static com.solmera.plugins.face.FaceMainTest.ZHANG;
import static com.solmera.plugins.face.FaceMainTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;

    @Before
    public void start() throws IOException {
        // Each test serves its own copy of the data, so at the start no folder exists for USER
        // under face-groups.
        server = FaceMainTest.serve(tmp.getRoot().toPath());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** FaceAll opened for 张三 as the verify screen's retry opens it; the camera takes the image. */
    private static Activity verify(String captured) {
        // LinkedHashMap keeps the extras in a fixed order; Screens.open passes each one as a
        // string.
        Map<String, Object> extras = new LinkedHashMap<>();
        extras.put("userName", "张三");
        extras.put("userIcd", "110101199001010011");
        extras.put("user", USER);
        // Screens.face runs the camera for FaceAll and returns the screen started next, which must
        // be VerifyActivity here.
        Activity screen = Screens.face(Screens.open(FaceAll.class.getName(), extras), captured);
        assertTrue(screen instanceof VerifyActivity);
        return screen;
    }

    @Test
    public void anUnregisteredFaceIsCheckedAndRegisteredThenKnown() {
        Activity screen = verify(ZHANG);
        // The screen must close by itself after the check and the registration, leaving a toast
        // and the user's folder under face-groups.
        Screens.await(screen::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Files.isDirectory(tmp.getRoot().toPath().resolve("face-groups/YOUTE_TEST/" + Md5.MD5(USER, "utf-8"))));

        // A second run, for the now registered face, must leave the counter at 3.
        Activity again = verify(ZHANG);
        Screens.await(again::isFinishing);
        assertEquals("3", prefs("example").getString(USER + "face", null));
    }

    @Test
    public void aLowScoreLowersTheCounterAndTheRetryOpensTheCamera() throws IOException {
        // Registers the user by hand with one stored face and a user_info text that holds USER, so
        // the other face is compared against it.
        Path user = Files.createDirectories(tmp.getRoot().toPath().resolve("face-groups/YOUTE_TEST/" + Md5.MD5(USER, "utf-8")));
        Files.copy(Paths.get(ZHANG), user.resolve("a.jpg"));
        Files.write(user.resolve("user_info.txt"), USER.getBytes("UTF-8"));
        Activity screen = verify(LI);
        TextView off = screen.findViewById(R.id.face_result_off);
        // The result comes from another thread, so the test waits until the off text has been
        // filled.
        Screens.await(() -> off.length() > 0);
        assertEquals("识别失败", ((TextView) screen.findViewById(R.id.face_result_on)).getText().toString());
        assertEquals("人脸识别分数过低：53.74", off.getText().toString());
        // The failed match lowers the counter from 3 to 2, and the screen stays open for a retry.
        assertEquals("2", prefs("example").getString(USER + "face", null));
        assertFalse(screen.isFinishing());

        // The retry button shows the remaining chances in a dialog. Confirming closes this screen
        // and starts FaceAll again.
        Screens.click(screen, "face_on_but");
        assertEquals("您还有2认证机会！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Screens.click(screen, "确认");
        assertTrue(screen.isFinishing());
        assertEquals(FaceAll.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        prefs("example").edit().putString(USER + "face", "0").commit();// 机会已用完, 再失败一次
        Activity last = verify(LI);
        Screens.await(() -> ((TextView) last.findViewById(R.id.face_result_off)).length() > 0);
        // With the counter at 0, the retry button must only show a toast and keep the screen open.
        Screens.click(last, "face_on_but");
        assertEquals("人脸识别失败过多，请点击完成签到", ShadowToast.getTextOfLatestToast());
        assertFalse(last.isFinishing());
    }
}
