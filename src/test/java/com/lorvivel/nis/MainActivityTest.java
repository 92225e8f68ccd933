/*
 * Robolectric tests of MainActivity's pick: results are fed to the activity through its shadow,
 * and then the static path list, the started service and finishing are checked. pickIntent takes
 * the pick that onCreate queued, so it is needed once per built activity.
 */
package com.lorvivel.nis;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;

import com.lorvivel.nis.activities.MainActivity;
import com.lorvivel.nis.services.MyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's gallery pick: the chosen images' file paths go to MyService.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void chosenImagesAreHandedToMyService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // image adds a row to Robolectric's media store and returns its content Uri; two ClipData
        // items drive MainActivity's multi-pick branch.
        ClipData chosen = ClipData.newRawUri(null, image(activity, "a.jpg"));
        chosen.addItem(new ClipData.Item(image(activity, "b.png")));
        Intent data = new Intent();
        data.setClipData(chosen);

        // The result is matched to the pending request by its intent, so onActivityResult sees
        // REQUEST_PICK_IMAGES.
        shadowOf(activity).receiveResult(pickIntent(activity), Activity.RESULT_OK, data);

        // The media store names each file after its display name.
        assertEquals(2, MainActivity.path.size());
        // Digits and dashes are allowed after the name, so both a.jpg and a-1.jpg match.
        assertTrue(MainActivity.path.get(0).matches("/.*/a[-\\d]*\\.jpg"));
        assertTrue(MainActivity.path.get(1).matches("/.*/b[-\\d]*\\.png"));
        assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledPickStartsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kept by reference, because the check below is on the list object itself, not its
        // contents.
        List<String> before = MainActivity.path;

        shadowOf(activity).receiveResult(pickIntent(activity), Activity.RESULT_CANCELED, null);

        // A cancelled pick must neither replace nor rebuild path.
        assertSame(before, MainActivity.path);
        assertNull(shadowOf(activity).getNextStartedService());
    }

    private static Intent pickIntent(MainActivity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // getBooleanExtra falls back to false, so a missing extra fails here.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        return pick;
    }

    private static android.net.Uri image(MainActivity activity, String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
