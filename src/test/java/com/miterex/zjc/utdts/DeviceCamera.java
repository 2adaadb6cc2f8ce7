/*
 * Sets up Robolectric's camera, flash feature and media player so scanner screens under test can
 * run, then drives them one frame at a time. ready() goes first: it registers a back camera turned
 * 90 degrees, turns on the flash feature, resets the sound count and counts each media source the
 * players look up. frame() pauses the choreographer and alternates clock steps with draining every
 * looper and handing out surfaces, so the views get surfaces and start previewing. It then finds
 * the open Camera by reflection through view fields and feeds it a grey NV21 frame built from the
 * image file. The surfaces map remembers the size last given to each SurfaceView.
 */
package com.miterex.zjc.utdts;

import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the device's part for the scanners: a back camera with a flash, the surfaces the window gives the previews,
 * and camera frames that show an image.
 */
public class DeviceCamera {
    /**
     * Maps each SurfaceView already given a surface to its "widthxheight"; weak keys let views
     * that are gone be collected.
     */
    private static final Map<View, String> surfaces = new WeakHashMap<>();

    /** Sounds played since ready(). */
    public static int sounds;

    /** A back camera turned 90 degrees, as on phones, a flash, and sounds that play. */
    public static void ready() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        sounds = 0;
        // The provider runs once for each data source a player is given, so sounds counts them;
        // MediaInfo(200, 0) gives each a 200 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
    }

    /** One frame's time passes and the camera, if it is previewing, hands a frame showing the image to its callback. */
    public static void frame(View root, String image) {
        // the scan line's endless animations would otherwise run the clock on at every idle
        ShadowChoreographer.setPaused(true);
        // Five rounds of 20 ms, 100 ms in all: a round can create or resize a surface whose
        // callbacks open the camera and start the preview, and the settle calls let that work
        // finish before the next round.
        for (int step = 0; step < 5; step++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            settle();
            giveSurfaces(root);
            settle();
        }
        Camera camera = find(root);
        if (camera != null && shadowOf(camera).isPreviewing()) {
            // The frame is built at the preview size the camera was set to, so its length matches
            // what the callback reads: 640x480 gives 460800 bytes.
            Camera.Size size = camera.getParameters().getPreviewSize();
            try {
                shadowOf(camera).invokePreviewCallback(nv21(ImageIO.read(new File(image)), size.width, size.height));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        settle();
    }

    /** The camera that a view under root holds open. */
    public static Camera find(View root) {
        // Depth 3 lets held look through the view's own fields and two more levels of objects
        // below them.
        Camera camera = held(root, 3);
        // The loop stops at the first camera found, so the first one in depth-first child order
        // wins.
        for (int i = 0; camera == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            camera = find(((ViewGroup) root).getChildAt(i));
        }
        return camera;
    }

    /** Lets the main thread and the apps' other threads run what they were given. */
    public static void settle() {
        // Five passes over all loopers, because work run on one thread can post more work to
        // another.
        for (int round = 0; round < 5; round++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                try {
                    shadowOf(looper).idle();
                } catch (RuntimeException e) {
                    // A looper whose thread has died may throw when idled; that is ignored, while
                    // errors on live threads are rethrown.
                    if (looper.getThread().isAlive()) {
                        throw e;
                    }
                }
            }
        }
    }

    private static void giveSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown()) {
            String size = view.getWidth() + "x" + view.getHeight();
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
            // Copied to an array so callbacks that add or remove callbacks do not disturb the
            // loop.
            for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
                // surfaceCreated fires once per view, and surfaceChanged again whenever the size
                // differs from the recorded one, e.g. from 0x0 to 1080x1920 after layout.
                if (!surfaces.containsKey(view)) {
                    callback.surfaceCreated(holder);
                }
                if (!size.equals(surfaces.get(view))) {
                    callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
                }
            }
            surfaces.put(view, size);
        }
        // A TextureView gets a new texture only when it is shown, not yet available and has a
        // listener to tell.
        if (view instanceof TextureView && view.isShown() && !((TextureView) view).isAvailable()
                && ((TextureView) view).getSurfaceTextureListener() != null) {
            SurfaceTexture texture = new SurfaceTexture(0);
            ((TextureView) view).setSurfaceTexture(texture);
            ((TextureView) view).getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            giveSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private static Camera held(Object o, int depth) {
        if (o instanceof Camera || o == null || depth == 0) {
            return o instanceof Camera ? (Camera) o : null;
        }
        // Only classes whose names start with these prefixes are searched, walking up superclasses
        // until one falls outside them; any other object ends that branch.
        for (Class<?> c = o.getClass(); c.getName().startsWith("com.journeyapps") || c.getName().startsWith("com.tencent"); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.getType().isPrimitive() && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    try {
                        Camera camera = held(field.get(o), depth - 1);
                        if (camera != null) {
                            return camera;
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return null;
    }

    /** The image, scaled into the middle of a white frame, as the camera's NV21 bytes (grey: all chroma 128). */
    private static byte[] nv21(BufferedImage image, int width, int height) {
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        // The image is drawn as a centred square three quarters of the shorter side: for 640x480,
        // side 360 at (140, 60).
        int side = Math.min(width, height) * 3 / 4;
        g.drawImage(image, (width - side) / 2, (height - side) / 2, side, side, null);
        g.dispose();
        // The grey raster holds width*height luma bytes; copyOf extends it to 1.5 times that for
        // the interleaved chroma, which is then filled with 128 so the frame has no colour.
        byte[] data = Arrays.copyOf(((DataBufferByte) frame.getRaster().getDataBuffer()).getData(), width * height * 3 / 2);
        Arrays.fill(data, width * height, data.length, (byte) 128);
        return data;
    }
}
