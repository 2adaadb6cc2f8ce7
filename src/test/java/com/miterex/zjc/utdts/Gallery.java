package com.miterex.zjc.utdts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.luck.picture.lib.model.PickImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's side of picking images, for the example and the tests: photos as its camera puts them
 * into its media store (Robolectric's), a damaged one, and a person's taps in the picker the page opened.
 */
public class Gallery {
    /** A camera's photo: a width×height JPEG, tagged with the EXIF orientation unless 0; returns its path. */
    public static String photo(String name, int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        String path = add(name, bitmap);
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return path;
    }

    /** A damaged photo: a JPEG entry whose file holds no image; returns its path. */
    public static String damaged(String name) throws IOException {
        return add(name, null);
    }

    /** Opens the picker the page started, ticks the rows (counted from 1) and confirms. */
    public static void pick(Page page, int... rows) {
        Activity picker = open(page);
        ListView list = picker.findViewById(android.R.id.list);
        for (int row : rows) {
            list.performItemClick(null, row - 1, row - 1);
        }
        picker.findViewById(android.R.id.button1).performClick();
        Page.idle();
    }

    /** Opens the picker the page started and cancels it. */
    public static void cancel(Page page) {
        open(page).findViewById(android.R.id.button2).performClick();
        Page.idle();
    }

    private static Activity open(Page page) {
        return Robolectric.buildActivity(PickImageActivity.class,
                shadowOf(page.activity).getNextStartedActivity()).setup().get();
    }

    private static String add(String name, Bitmap bitmap) throws IOException {
        // 如真机：读不出的图片解码为 null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("damaged".getBytes());
            }
        }
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}
