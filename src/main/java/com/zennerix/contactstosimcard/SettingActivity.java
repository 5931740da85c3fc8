/*
 * Lets the user choose which contact groups are visible, whether a type postfix is used when
 * copying to the SIM, and the maximum SIM name length. onCreate loads the current values into the
 * views. handleOK saves them all to default shared preferences, updates the static flag in
 * contactstosimcard and MyContact's length limit, and returns result 1.
 */
package com.zennerix.contactstosimcard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class SettingActivity extends Activity {
    /**
     * The same list is given to PhoneContactGroupAdapter, whose checkboxes edit its items in
     * place, so handleOK saves whatever the user ticked.
     */
    private ArrayList<ContactGroupType> Groups = new ArrayList<>();
    private ListView mSelectGroupLV;
    private SharedPreferences mPreferences = null;
    private CheckBox selectPostfixCheckBox;
    /**
     * These bound the name-length picker; the stored default of 12 lies inside them.
     */
    static final int DEFAULT_MIN = 10;
    static final int DEFAULT_MAX = 30;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selllenomax);

        selectPostfixCheckBox = (CheckBox) findViewById(R.id.postfixcheckbox);
        selectPostfixCheckBox.setChecked(contactstosimcard.usePostfixWhenCopyToSIM);

        // LISTVIEW DE GRUPOS
        mSelectGroupLV = (ListView) findViewById(R.id.selectgroup);
        Groups = contactstosimcard.getContactGroups(this);
        PhoneContactGroupAdapter phoneContactGroupAdapter = new PhoneContactGroupAdapter(this, Groups);
        mSelectGroupLV.setAdapter(phoneContactGroupAdapter);
        mSelectGroupLV.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int max_sim_contact_len = mPreferences.getInt("maxlen", 12);

        NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);
        np.setMinValue(DEFAULT_MIN);
        np.setMaxValue(DEFAULT_MAX);
        np.setValue(max_sim_contact_len);
    }

    public void handleOK(View v) {
        SharedPreferences.Editor editor = mPreferences.edit();

        if (editor == null) {
            finish();
        }

        for (int i = 0; i < Groups.size(); i++) {
            // Each group's visibility is stored under its id as a decimal string, so id 7 is saved
            // under key "7".
            String key = Long.toString(Groups.get(i)._ID);

            editor.putInt(key, Groups.get(i).GROUP_VISIBLE);
            editor.commit();
        }

        NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker);
        int sim_length = np.getValue();

        selectPostfixCheckBox = (CheckBox) findViewById(R.id.postfixcheckbox);
        // The static flag changes at once, so EditContactActivity's name filter uses the new
        // setting the next time it opens.
        contactstosimcard.usePostfixWhenCopyToSIM = selectPostfixCheckBox.isChecked();

        editor.putBoolean("usepostfixwhencontactstosimcard", contactstosimcard.usePostfixWhenCopyToSIM);

        // Confirming settings stores false under contactstosimcard.FIRSTTIMERUN.
        editor.putBoolean(contactstosimcard.FIRSTTIMERUN, false);
        editor.putInt("maxlen", sim_length);

        editor.commit();

        MyContact.set_max_sim_contact_len(sim_length, this);

        setResult(1);
        finish();
    }
}
