package com.miterex.zjc.utdts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solmera.plugins.face.FaceAll;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's and the device's part around the screens: opens started screens, is FaceAll's camera app,
 * hands results back, waits for answers from other threads (the face service).
 */
public class Screens {
    /** Opens the screen named with the (text) extras. */
    public static Activity open(String className, Map<String, Object> extras) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), className);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
        }
        return open(intent);
    }

    /** Opens the next screen that the app started, or null. */
    public static Activity openStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    private static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Page.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The camera takes the picture in the image file for FaceAll (the caller itself or the one it
     * started); FaceAll's result goes back to the caller. Returns the screen in front afterwards.
     */
    public static Activity face(Activity caller, String image) {
        Activity faceAll = caller instanceof FaceAll ? caller : openStarted();
        Intent camera = shadowOf(faceAll).getNextStartedActivity();
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            Files.copy(Paths.get(image), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(faceAll).receiveResult(camera, Activity.RESULT_OK, null);
        Page.idle();
        Activity next = openStarted();
        if (next == null && faceAll != caller) {
            shadowOf(caller).receiveResult(faceAll.getIntent(), shadowOf(faceAll).getResultCode(),
                    shadowOf(faceAll).getResultIntent());
            next = caller;
        }
        return next;
    }

    /** Taps the view with that id name on the screen, or else the button with that text on the open dialog. */
    public static void click(Activity screen, String name) {
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        if (id != 0 && screen.findViewById(id) != null) {
            screen.findViewById(id).performClick();
        } else {
            for (int which = DialogInterface.BUTTON_NEUTRAL; which <= DialogInterface.BUTTON_POSITIVE; which++) {
                Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
                if (button != null && name.contentEquals(button.getText())) {
                    button.performClick();
                }
            }
        }
        Page.idle();
    }

    /** The texts a person sees: the screen's shown texts, whether it closed, the last toast and dialog. */
    public static String texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : "") + ": " + texts
                + "; toast: " + ShadowToast.getTextOfLatestToast()
                + (dialog != null && dialog.isShowing() ? "; dialog: " + shadowOf(dialog).getMessage() : "");
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Lets the app run until done, taking answers from other threads as they come (10 s at most). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        Page.idle();
    }
}
