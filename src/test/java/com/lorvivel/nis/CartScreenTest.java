/*
 * Robolectric tests that start StartActivity and check what KorpaFragment shows: with stored rows,
 * the list of names and images; with none, the tvKorpa text in its font; and after a tap on
 * tvKorpa, the storage permission step, which opens MainActivity only when granted. Robolectric
 * gives each test a fresh application, so the database is empty unless the test inserts rows
 * before start.
 */
package com.lorvivel.nis;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lorvivel.nis.activities.MainActivity;
import com.lorvivel.nis.activities.StartActivity;
import com.lorvivel.nis.database.DataBaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart screen as StartActivity shows it: KorpaFragment, its list and its permission step.
 */
@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {

    private static StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idling runs whatever is still queued on the main looper, such as the fragment commit, so
        // the views are filled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void rowsShowAsListWithTheirImages() throws Exception {
        // Rows go straight into the table before the activity starts, so KorpaFragment finds them
        // on its first read.
        for (String name : new String[]{"Prva", "Druga"}) {
            ContentValues values = new ContentValues();
            values.put(DataBaseHandler.KEY_NAME, name);
            // A relative path resolved against the working directory, so the test must run from
            // the module folder.
            values.put(DataBaseHandler.KEY_IMAGE, new File("src/main/res/drawable/icon.png").getAbsolutePath());
            new DataBaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase()
                    .insert(DataBaseHandler.TABLE_CONTACTS, null, values);
        }
        StartActivity activity = start();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(View.GONE, activity.findViewById(R.id.tvKorpa).getVisibility());
        // ListView keeps views only for rows on screen; both rows fit, so this equals the row
        // count.
        assertEquals(2, list.getChildCount());
        // Index 1 is Druga because getAllContacts orders by id, that is, by insertion order.
        assertEquals("Druga", ((TextView) list.getChildAt(1).findViewById(R.id.tvIme)).getText().toString());

        ImageView image = list.getChildAt(0).findViewById(R.id.ivSlika);
        // Glide decodes off the main thread and posts the result; the loop sleeps and idles up to
        // 1000 times, so about 1000 × 10 ms = 10 seconds, until a TransitionDrawable is set.
        for (int i = 0; i < 1000 && !(image.getDrawable() instanceof TransitionDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Glide fades from the placeholder to the picture.
        TransitionDrawable shown = (TransitionDrawable) image.getDrawable();
        // Layer 0 is checked by the drawable resource it was built from; layer 1 is the decoded
        // file.
        assertEquals(R.drawable.global_img_default, shadowOf(shown.getDrawable(0)).getCreatedFromResId());
        assertTrue(shown.getDrawable(1) instanceof GlideDrawable);
    }

    @Test
    public void emptyCartShowsTextInBoogalooFont() {
        StartActivity activity = start();
        TextView tvKorpa = activity.findViewById(R.id.tvKorpa);
        // With no rows the text replaces the list.
        assertEquals(View.VISIBLE, tvKorpa.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        // Robolectric's typeface shadow reports the asset path the typeface was created from.
        assertEquals("fonts/Boogaloo-Regular.ttf", shadowOf(tvKorpa.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void grantedStoragePermissionOpensMainActivity() {
        StartActivity activity = answerPermission(PackageManager.PERMISSION_GRANTED);
        // Started activities are queued in order; answerPermission has already taken the dialog's
        // intent, so MainActivity is next.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStoragePermissionStaysOnCart() {
        StartActivity activity = answerPermission(PackageManager.PERMISSION_DENIED);
        // Null means nothing was started after the permission dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    /** Taps tvKorpa and answers the system's storage permission dialog. */
    private static StartActivity answerPermission(int grant) {
        StartActivity activity = start();
        activity.findViewById(R.id.tvKorpa).performClick();
        // Robolectric records the request instead of asking anyone; its request code is needed to
        // answer it below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Taken off the queue so the tests see only what the answer starts.
        shadowOf(activity).getNextStartedActivity(); // the dialog itself
        // Delivers the answer by calling the callback directly, with the request's own code and
        // permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        return activity;
    }
}
