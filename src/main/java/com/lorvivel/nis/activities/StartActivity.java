/*
 * Launcher activity that puts a KorpaFragment straight into the window's content view, with no
 * layout of its own.
 */
package com.lorvivel.nis.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorvivel.nis.fragments.KorpaFragment;

/**
 * The launcher. It shows the cart screen, KorpaFragment.
 */
public class StartActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // A commit is only scheduled on the main thread, so the fragment's views exist after
            // the main looper has run.
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new KorpaFragment())
                    .commit();
        }
    }
}
