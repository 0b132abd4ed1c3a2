package com.talsarel.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: the device's media store, which Robolectric doesn't have. Photos the test puts on the device are
 * real small JPEG files, and their rows are inserted through the ContentResolver as the media scanner would.
 */
public final class LocalMedia {

    private static Provider provider;
    private static Object installedFor;

    private LocalMedia() {
    }

    /**
     * Writes a small JPEG named name into dir (as a camera would) and records it in the media store; returns its
     * path. Later photos are newer.
     */
    public static String addPhoto(File dir, String name, Color colour) throws Exception {
        return addPhoto(dir, name, colour, 64, 48);
    }

    /** As addPhoto(dir, name, colour), a photo of this size (a camera's full-size photo, say). */
    public static String addPhoto(File dir, String name, Color colour, int width, int height) throws Exception {
        install();
        dir.mkdirs();
        File file = new File(dir, name);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "jpg", file);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.WIDTH, width);
        row.put(MediaStore.Images.Media.HEIGHT, height);
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + provider.count++);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                row);
        return file.getAbsolutePath();
    }

    /** Puts the media store on the device for this test (Robolectric forgets providers between tests). */
    private static void install() {
        if (installedFor != RuntimeEnvironment.getApplication()) {
            provider = Robolectric.setupContentProvider(Provider.class, MediaStore.AUTHORITY);
            installedFor = RuntimeEnvironment.getApplication();
        }
    }

    /** The images table of the media store, in an in-memory SQLite database. */
    public static class Provider extends ContentProvider {

        private SQLiteOpenHelper helper;
        private int count;

        @Override
        public boolean onCreate() {
            helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                            + " bucket_display_name TEXT, mime_type TEXT, width INTEGER, height INTEGER,"
                            + " date_added INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return helper.getReadableDatabase().query("images", projection, selection, selectionArgs, null, null,
                    sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert("images", null, values));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return helper.getWritableDatabase().update("images", values, selection, selectionArgs);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return helper.getWritableDatabase().delete("images", selection, selectionArgs);
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/image";
        }
    }
}
