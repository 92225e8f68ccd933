/*
 * ArrayAdapter that binds each Contact to a row of the given layout: the name goes into tvIme and
 * the stored image path is handed to GlideLoader for ivSlika. Rows are recycled through
 * convertView, so every field is set again on each call.
 */
package com.lorvivel.nis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvivel.nis.R;
import com.lorvivel.nis.database.Contact;
import com.lorvivel.nis.uielements.GlideLoader;

import java.util.ArrayList;

/**
 * Shows each cart row with its name and its image, loaded through GlideLoader.
 */
public class CustomListAdapter extends ArrayAdapter<Contact> {

    int layoutResourceId;
    /**
     * One loader shared by every row of this adapter.
     */
    GlideLoader imageLoader = new GlideLoader();

    public CustomListAdapter(Context context, int layoutResourceId, ArrayList<Contact> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // Inflated with parent for its layout params but not attached, because ListView
            // attaches rows itself.
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }

        Contact contact = getItem(position);
        ((TextView) row.findViewById(R.id.tvIme)).setText(contact.getName());
        imageLoader.displayImage(getContext(), contact.getImage(), row.findViewById(R.id.ivSlika));

        return row;
    }
}
