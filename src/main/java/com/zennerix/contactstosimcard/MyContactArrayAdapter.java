/*
 * Feeds a list of MyContact objects to a ListView, one text row per contact.
 */
package com.zennerix.contactstosimcard;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows show each contact's displayText() in android.R.id.text1; count and rows read mObjects
 * directly.
 */
class MyContactArrayAdapter extends ArrayAdapter<MyContact> implements ListAdapter {
    private List<MyContact> mObjects;
    private Context mContext;

    public MyContactArrayAdapter(Context context, int textViewResourceId, List<MyContact> objects) {
        super(context, textViewResourceId, objects);
        mObjects = objects;
        mContext = context;
    }

    public int getCount() {
        return mObjects.size();
    }

    /**
     * Returns null instead of throwing when position is out of range; the error is only logged.
     */
    public MyContact getItem(int position) {
        MyContact myContact = null;
        try {
            myContact = mObjects.get(position);
        } catch (Exception e) {
            Log.e("MyContact - getItem", e.toString());
        }

        return myContact;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row from the layout given to the constructor, and
        // only its text and size are then replaced, so that layout must contain android.R.id.text1
        // as a TextView.
        View row = super.getView(position, convertView, parent);
        bindView(row, mObjects.get(position).displayText());

        return row;
    }

    private void bindView(View row, String text) {
        TextView t = (TextView) row.findViewById(android.R.id.text1);
        t.setTextSize(16f);
        t.setText(text);
    }
}
