/*
 * Exists only to run the system gallery pick: onCreate starts it at once, with no layout of its
 * own, and onActivityResult turns each chosen content Uri into a file path through the media
 * store's DATA column. The paths replace the static path list, which MyService reads, so that list
 * is set before startService. The activity finishes whether or not anything was chosen.
 */
package com.lorvivel.nis.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lorvivel.nis.services.MyService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose images from the gallery, then hands their file paths to MyService.
 */
public class MainActivity extends Activity {

    /** The file paths MyService uploads. */
    public static List<String> path = new ArrayList<String>();

    private static final int REQUEST_PICK_IMAGES = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Lets the picker return several images, which then arrive as ClipData items rather than
        // as one data Uri.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_PICK_IMAGES && resultCode == RESULT_OK && data != null) {
            List<String> paths = new ArrayList<String>();
            ClipData clipData = data.getClipData();
            // A single chosen image may come back only through getData, with no ClipData, so both
            // forms are read.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    paths.add(getFilePath(clipData.getItemAt(i).getUri()));
                }
            } else {
                paths.add(getFilePath(data.getData()));
            }
            // On a cancelled or failed pick this line is skipped, so path keeps its earlier list
            // and no service starts.
            path = paths;
            startService(new Intent(this, MyService.class));
        }
        // KorpaFragment has already finished the screen below, so this leaves the app.
        finish();
    }

    private String getFilePath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // A Uri that matches no row gives null, and that null is added to the list as it is.
        String filePath = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return filePath;
    }
}
