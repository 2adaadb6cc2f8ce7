/*
 * Runs the faceMain module's startFaceIdentify and faceUpdate end to end. Each test serves a copy
 * of the server data on a local port and stores that address as server_url in the face
 * preferences. It calls the module through Page, lets Screens play the camera with a chosen image,
 * and waits for the answer that arrives from the face service's thread. It checks requesCode,
 * isNew and PhotoScore for the images compared, and reads back the counter and token kept in the
 * example and face preferences. The static helpers are shared with VerifyActivityTest.
 */
package com.solmera.plugins.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miterex.zjc.utdts.Page;
import com.miterex.zjc.utdts.Screens;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.bridge.JSCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceMainTest {
    /**
     * Two faces to capture or send; comparing one with the other is expected to score 53.
     */
    static final String ZHANG = "stubs/server/data/faces/zhangsan.jpg";
    static final String LI = "stubs/server/data/faces/lisi.jpg";
    /**
     * Preference key for the user: the name followed by the id number, as identify sends them.
     */
    static final String USER = "张三110101199001010011";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private Page page;

    @Before
    public void start() throws IOException {
        // Each test serves its own copy of the data, so the face groups the server writes start
        // empty.
        server = serve(tmp.getRoot().toPath());
        page = new Page();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Starts the stand-in server over a copy of its data and points the app's setting at it. */
    static HttpServer serve(Path data) throws IOException {
        // Files.walk visits a parent before its contents, so Files.copy creates each directory
        // before the files in it. The root resolves to data itself, which exists, and is skipped.
        // Paths that already exist are kept, so serving the same folder again keeps what earlier
        // calls wrote while the server itself starts fresh.
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(source.relativize(file).toString());
                if (!Files.exists(copy)) {
                    Files.copy(file, copy);
                }
            }
        }
        HttpServer server = StubServer.start(0, data);
        // commit stores the address synchronously, before any module call can read it.
        prefs("face").edit().putString("server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/face/").commit();
        return server;
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static String base64(String file) throws IOException {
        return Base64.getEncoder().encodeToString(Files.readAllBytes(Paths.get(file)));
    }

    /** startFaceIdentify for 张三 with the params, the camera taking the image; returns the answer. */
    private Map<String, Object> identify(String captured, Object... params) {
        Map<String, Object> param = new HashMap<>();
        param.put("UserName", "张三");
        param.put("IdCode", "110101199001010011");
        // params are key, value pairs in turn, added over the fixed name and id; a repeated key
        // overrides the earlier value.
        for (int i = 0; i < params.length; i += 2) {
            param.put((String) params[i], params[i + 1]);
        }
        // Counting the answers before the call lets the wait end only on an answer given after it.
        int answers = page.answers.size();
        page.call("faceMain", "startFaceIdentify", param);
        Screens.face(page.activity, captured);
        Screens.await(() -> page.answers.size() > answers);
        // The answer is read under success even when the code reports a refusal.
        return (Map<String, Object>) page.lastAnswer().get("success");
    }

    @Test
    public void startFaceIdentifyMatchesTheCapturedFaceWithThePhoto() throws IOException {
        Map<String, Object> answer = identify(ZHANG, "imgBase64", base64(ZHANG));
        // Matching the same face expects code 0, isNew 0, a score of 100.0, a saved image file and
        // a counter of 3. A second call with FaceStatus 1 must pass too.
        assertEquals("0", answer.get("requesCode"));
        assertEquals(0, answer.get("isNew"));
        assertEquals("100.0", answer.get("PhotoScore"));
        assertTrue(new File((String) answer.get("imgPath")).isFile());
        assertEquals("3", prefs("example").getString(USER + "face", null));
        assertEquals("0", identify(ZHANG, "imgBase64", base64(ZHANG), "FaceStatus", 1).get("requesCode"));
    }

    @Test
    public void aScoreBelowFCP2IsRefused() throws IOException {
        Map<String, Object> answer = identify(LI, "imgBase64", base64(ZHANG));
        // The default threshold refuses a score of 53 with 10405; with FCP2 lowered to 50, the
        // same pair passes.
        assertEquals("10405", answer.get("requesCode"));
        assertEquals("53.0", answer.get("PhotoScore"));
        assertEquals("0", identify(LI, "imgBase64", base64(ZHANG), "FCP2", "50").get("requesCode"));
    }

    @Test
    public void withoutAPhotoTheIdentityIsChecked() {
        // Without imgBase64 the identity check runs: it answers isNew 1 and stores the counter
        // under the plain USER key. The other face is refused with 10404.
        Map<String, Object> answer = identify(ZHANG);
        assertEquals("0", answer.get("requesCode"));
        assertEquals(1, answer.get("isNew"));
        assertEquals("3", prefs("example").getString(USER, null));
        answer = identify(LI);
        assertEquals("10404", answer.get("requesCode"));
        assertEquals(1, answer.get("isNew"));
    }

    @Test
    public void aTokenTheServiceNoLongerKnowsIsFetchedAgainAndTheMatchRepeated() throws IOException {
        assertEquals("0", identify(ZHANG, "imgBase64", base64(ZHANG)).get("requesCode"));
        String token = prefs("face").getString("access_token", null);
        // The restarted server no longer knows the stored access_token. The match must still
        // succeed, and a different token must be stored.
        server.stop(0);
        server = serve(tmp.getRoot().toPath());
        assertEquals("0", identify(ZHANG, "imgBase64", base64(ZHANG)).get("requesCode"));
        assertNotEquals(token, prefs("face").getString("access_token", null));
    }

    @Test
    public void otherIdTypesAndAConsoleNotLoggedInAnswerWithoutComparing() throws IOException {
        // IdCodeType 02 answers 999999 and FaceStatus 2 answers 999992, both without comparing
        // faces.
        Map<String, Object> answer = identify(ZHANG, "IdCodeType", "02");
        assertEquals("999999", answer.get("requesCode"));
        assertEquals(0, answer.get("isNew"));
        assertEquals("999992", identify(ZHANG, "imgBase64", base64(ZHANG), "FaceStatus", 2).get("requesCode"));
    }

    @Test
    public void noNetworkNoIdOrNoServiceIsReported() {
        Map<String, Object> param = new HashMap<>();
        param.put("UserName", "张三");
        page.call("faceMain", "startFaceIdentify", param);
        // A missing IdCode is reported by toast. Next, no active network is reported. Last, with
        // the network back but the server stopped, the answer code is -999.
        assertEquals("身份信息不完，无法认证", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the last case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        param.put("IdCode", "110101199001010011");
        page.call("faceMain", "startFaceIdentify", param);
        assertEquals("网络异常无法识别", ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.stop(0);
        assertEquals("-999", identify(ZHANG).get("requesCode"));
    }

    @Test
    public void faceUpdateRegistersAnUnknownUserAndReplacesAKnownOne() throws IOException {
        // Registered faces land in the served folder under face-groups, in the YOUTE_TEST group,
        // in a folder named by the MD5 of USER.
        Path user = tmp.getRoot().toPath().resolve("face-groups/YOUTE_TEST/" + Md5.MD5(USER, "utf-8"));
        List<Map<String, Object>> updates = new ArrayList<>();
        // faceUpdate answers through its own callback, collected in updates, so page.answers ends
        // up holding only the two identify answers.
        JSCallback own = Page.keeping(updates);
        identify(ZHANG, "imgBase64", base64(ZHANG));
        page.instance.callModuleMethod("faceMain", "faceUpdate", new Object[]{new HashMap<>(), own});
        Screens.await(() -> updates.size() == 1);
        // After each update the user's folder holds exactly one jpg, the face identified last.
        assertEquals(base64(ZHANG), face(user));

        identify(LI, "imgBase64", base64(LI));
        page.instance.callModuleMethod("faceMain", "faceUpdate", new Object[]{new HashMap<>(), own});
        Screens.await(() -> updates.size() == 2);
        assertEquals(base64(LI), face(user));
        assertEquals(2, page.answers.size());
    }

    private static String face(Path user) throws IOException {
        // Fails unless the folder holds exactly one jpg, and returns that jpg as Base64 for
        // comparison.
        try (Stream<Path> files = Files.list(user)) {
            Path[] faces = files.filter(f -> f.toString().endsWith(".jpg")).toArray(Path[]::new);
            assertEquals(1, faces.length);
            return Base64.getEncoder().encodeToString(Files.readAllBytes(faces[0]));
        }
    }
}
