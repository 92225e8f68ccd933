/*
 * Runs the app rather than checking it: uploads are pointed at a DropboxStandIn over
 * target/dropbox, StartActivity starts under Robolectric, the main looper drains, and the window's
 * view tree is walked to print each visible TextView's text in brackets.
 */
package com.lorvivel.nis;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvivel.nis.activities.StartActivity;
import com.lorvivel.nis.dropbox.DropboxClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import dropboxserver.DropboxStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app, with uploads going to the Dropbox stand-in in target/dropbox, and prints the
 * texts its screen shows. The README's start command: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Set before the activity starts, so every client DropboxClient makes during the run uses
        // it; the relative folder resolves against the working directory.
        DropboxClient.HTTP_REQUESTOR = new DropboxStandIn(new File("target/dropbox"));
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view ends the walk for its whole subtree, so texts under a GONE parent are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their texts print as well.
        if (view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
