/*
 * Tests getPictureSelect of pictureSelectorModule. Gallery seeds photos, and select makes the call
 * (with options only when given), picks rows and returns the last answer, which holds result and
 * picurl. With no options, the picked paths come back unchanged and in order. With compressMode Y,
 * new JPEG files are written to FileDownLoaderTask's photo folder, scaled to imageWidth and turned
 * upright. checkTakePhotoFile Y makes an unreadable image answer false and show a toast.
 */
package com.solmera.plugins.pictureselector;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.miterex.zjc.utdts.Gallery;
import com.miterex.zjc.utdts.Page;
import com.solmera.plugins.heatrenewal.FileDownLoaderTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PictureSelectorModuleTest {
    private final Page page = new Page();

    private Map<String, Object> select(String options, int... rows) {
        // A null options string makes the call with no argument at all, rather than with an empty
        // object.
        if (options == null) {
            page.call("pictureSelectorModule", "getPictureSelect");
        } else {
            page.call("pictureSelectorModule", "getPictureSelect", JSON.parseObject(options));
        }
        Gallery.pick(page, rows);
        return page.lastAnswer();
    }

    @Test
    public void plainCallAnswersThePickedPaths() throws Exception {
        String a = Gallery.photo("a.jpg", 64, 48, 0);
        String b = Gallery.photo("b.jpg", 64, 48, 0);
        Map<String, Object> answer = select(null, 1, 2);
        assertEquals(true, answer.get("result"));
        assertArrayEquals(new Object[]{a, b}, (Object[]) answer.get("picurl"));
    }

    @Test
    public void compressModeWritesUprightJpegsNoWiderThanImageWidth() throws Exception {
        String a = Gallery.photo("a.jpg", 1600, 1200, 0);
        String b = Gallery.photo("b.jpg", 1600, 1200, ExifInterface.ORIENTATION_ROTATE_90);
        Map<String, Object> answer = select("{\"maxCount\":3,\"compressMode\":\"Y\",\"imageWidth\":800,"
                + "\"compressQuality\":80,\"checkTakePhotoFile\":\"Y\"}", 1, 2);

        assertEquals(true, answer.get("result"));
        Object[] paths = (Object[]) answer.get("picurl");
        assertEquals(2, paths.length);
        // a is 1600×1200 and is scaled to width 800, giving 800×600. b is scaled the same way and
        // then rotated 90°, so it ends 600 wide and 800 tall.
        int[][] sizes = {{800, 600}, {600, 800}};
        for (int i = 0; i < 2; i++) {
            File file = new File((String) paths[i]);
            // getPhotoFile returns a folder path with a trailing slash, so the parent gets one
            // appended before comparing.
            assertEquals(FileDownLoaderTask.getPhotoFile(), file.getParent() + "/");
            // Compressed output must be new files, never the gallery originals.
            assertFalse(file.getPath().equals(a) || file.getPath().equals(b));
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // Only the image bounds are decoded, so the pixel data is never loaded.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            byte[] bytes = Files.readAllBytes(file.toPath());
            // FF D8 is the JPEG start-of-image marker.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{bytes[0], bytes[1]});
            assertArrayEquals(sizes[i], new int[]{bounds.outWidth, bounds.outHeight});
            // Orientation 0 (absent or undefined) means the pixels are already upright and nothing
            // should rotate them again.
            assertEquals(0, new ExifInterface(file.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        }
    }

    @Test
    public void checkYAnswersFalseForAnImageThatCannotBeRead() throws Exception {
        Gallery.damaged("c.jpg");
        Map<String, Object> answer = select("{\"compressMode\":\"Y\",\"checkTakePhotoFile\":\"Y\"}", 1);
        assertEquals(false, answer.get("result"));
        assertEquals("照片损坏请重新拍照", ShadowToast.getTextOfLatestToast());

        // Without checkTakePhotoFile, the damaged image still answers true, and the returned path
        // names no file.
        answer = select("{\"compressMode\":\"Y\"}", 1);
        assertEquals(true, answer.get("result"));
        assertFalse(new File((String) ((Object[]) answer.get("picurl"))[0]).exists());
    }
}
