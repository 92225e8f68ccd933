package com.lorvivel.nis;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart screen as StartActivity shows it: KorpaFragment, its list and its permission step.
 */
@RunWith(RobolectricTestRunner.class)
public class CartScreenTest {

    private StartActivity start() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void addRow(String name, String image) {
        ContentValues values = new ContentValues();
        values.put(DataBaseHandler.KEY_NAME, name);
        values.put(DataBaseHandler.KEY_IMAGE, image);
        new DataBaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .insert(DataBaseHandler.TABLE_CONTACTS, null, values);
    }

    @Test
    public void rowsShowAsListWithTheirImages() throws Exception {
        String image = new File("src/main/res/drawable/icon.png").getAbsolutePath();
        addRow("Prva", image);
        addRow("Druga", image);

        StartActivity activity = start();
        ListView list = activity.findViewById(R.id.list);
        assertEquals(View.GONE, activity.findViewById(R.id.tvKorpa).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("Prva", ((TextView) list.getChildAt(0).findViewById(R.id.tvIme)).getText().toString());
        assertEquals("Druga", ((TextView) list.getChildAt(1).findViewById(R.id.tvIme)).getText().toString());

        ImageView imageView = list.getChildAt(0).findViewById(R.id.ivSlika);
        assertEquals(R.drawable.global_img_default, shadowOf(imageView.getDrawable()).getCreatedFromResId());
        long deadline = System.currentTimeMillis() + 10000;
        while (!(loaded(imageView.getDrawable())) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded(imageView.getDrawable()));
    }

    private static boolean loaded(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideDrawable;
    }

    @Test
    public void emptyCartShowsTextInBoogalooFont() {
        StartActivity activity = start();
        TextView tvKorpa = activity.findViewById(R.id.tvKorpa);
        assertEquals(View.VISIBLE, tvKorpa.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
        assertEquals("fonts/Boogaloo-Regular.ttf", shadowOf(tvKorpa.getTypeface()).getFontDescription().getFamilyName());
    }

    @Test
    public void grantedStoragePermissionOpensMainActivity() {
        StartActivity activity = start();
        ShadowActivity.PermissionsRequest request = tapKorpa(activity);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStoragePermissionStaysOnCart() {
        StartActivity activity = start();
        ShadowActivity.PermissionsRequest request = tapKorpa(activity);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    private static ShadowActivity.PermissionsRequest tapKorpa(StartActivity activity) {
        activity.findViewById(R.id.tvKorpa).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        return request;
    }
}
