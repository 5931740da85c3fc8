/*
 * Shows each contact group as a row with its title and a checkbox for GROUP_VISIBLE. Clicking a
 * box writes 1 or 0 straight into the ContactGroupType object in the list it was given, so whoever
 * holds that list, such as SettingActivity, sees the change without any callback.
 */
package com.zennerix.contactstosimcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneContactGroupAdapter extends BaseAdapter {

    private ArrayList<ContactGroupType> mGroup = null;
    private final LayoutInflater mInflater;

    public
    PhoneContactGroupAdapter(Context context, ArrayList<ContactGroupType> allGroups) {
        mGroup = allGroups;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return mGroup == null ? 0 : mGroup.size();
    }

    public Object getItem(int position) {
        return mGroup == null ? null : mGroup.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (mGroup != null) {
            View row = convertView;
            if (row == null) {
                // Rows are reused across positions, so the title, checked state, position and
                // listener are all set again on every call below.
                row = mInflater.inflate(R.layout.select_contact_group, parent, false);
            }

            final TextView titleLabel = (TextView) row.findViewById(R.id.line1);
            titleLabel.setText(mGroup.get(position).TITLE);

            MyCheckBox checkBox = (MyCheckBox) row.findViewById(R.id.checkBox);
            checkBox.setChecked(mGroup.get(position).GROUP_VISIBLE == 1);
            // The listener reads the position stored on the box at click time, so a recycled row
            // updates the group it currently shows.
            checkBox.setPosition(position);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int aPos = ((MyCheckBox) v).getPosition();
                    mGroup.get(aPos).GROUP_VISIBLE = ((CheckBox) v).isChecked() ? 1 : 0;
                }
            });

            convertView = row;
        }

        return convertView;
    }

}
