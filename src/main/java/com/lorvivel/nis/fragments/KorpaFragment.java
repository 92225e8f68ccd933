/*
 * Shows the cart screen: every contact row from DataBaseHandler is listed through
 * CustomListAdapter, or, when there are none, a styled text view is shown instead. Tapping that
 * text asks for external-storage write permission on Android 6.0 and later. Once it is granted,
 * onRequestPermissionsResult opens MainActivity and finishes the host activity. Older versions
 * skip the prompt and go straight to MainActivity.
 */
package com.lorvivel.nis.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvivel.nis.R;
import com.lorvivel.nis.activities.MainActivity;
import com.lorvivel.nis.adapters.CustomListAdapter;
import com.lorvivel.nis.database.Contact;
import com.lorvivel.nis.database.DataBaseHandler;

import java.util.ArrayList;

public class KorpaFragment extends Fragment {

    ListView dataList;
    DataBaseHandler db;
    /**
     * Backing list handed to the adapter; the adapter is only built when this holds at least one
     * row.
     */
    ArrayList<Contact> imageArry = new ArrayList<Contact>();
    CustomListAdapter imageAdapter;

    private static final int REQUEST_WRITE_PERMISSION = 786;
    private static final int REQUEST_CALL_PERMISSION = 111;

    TextView tvKorpa;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_vozila, container, false);

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Boogaloo-Regular.ttf");

        db = new DataBaseHandler(getActivity());

        tvKorpa = view.findViewById(R.id.tvKorpa);
        tvKorpa.setTypeface(typeface);
        dataList = view.findViewById(R.id.list);

        // The field outlives the view, so onCreateView can run again on the same fragment; without
        // the clear, rows from an earlier pass would appear twice.
        imageArry.clear();
        for (Contact cn : db.getAllContacts()) {
            imageArry.add(cn);
        }



        // Exactly one of the two views is visible. A GONE view takes no clicks, so the listener
        // set below can only fire while the list is empty.
        if (imageArry.size() == 0) {
            tvKorpa.setVisibility(View.VISIBLE);
            dataList.setVisibility(View.GONE);
        } else {
            tvKorpa.setVisibility(View.GONE);
            dataList.setVisibility(View.VISIBLE);
            imageAdapter = new CustomListAdapter(getActivity(), R.layout.mylist, imageArry);
            dataList.setAdapter(imageAdapter);
        }


        tvKorpa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermission();
            }
        });

        return view;
    }


    /**
     * Below Android 6.0 storage permission is granted at install time, so the fragment moves on at
     * once. Otherwise the answer arrives in onRequestPermissionsResult under
     * REQUEST_WRITE_PERMISSION.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);

        } else {
            startActivity(new Intent(getActivity(), MainActivity.class));
            getActivity().finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the write-permission request code is handled; a denial leaves the user on this
        // screen with nothing started.
        switch (requestCode) {
            case REQUEST_WRITE_PERMISSION: {
                // An interrupted request delivers empty result arrays
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                }
            }
        }

    }


}
