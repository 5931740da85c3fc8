/*
 * Lets the user edit one SIM contact's name and number, then replaces the old entry with the new
 * one on the SIM. onCreate takes the old values and the list position from the launching intent
 * and caps field lengths from shared preferences. handleOK passes the old and new contacts, both
 * with the original phone type, to contactstosimcard.ReplaceSIMContacts and reports the count in a
 * toast.
 */
package com.zennerix.contactstosimcard;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class EditContactActivity extends Activity {

    private int oldContactIndex = 0;

    private EditText nameTextView;
    private EditText phonenumTextView;
    private String oldName;
    private String oldNumber;

    private int oldPhoneType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editcontact);

        // The position defaults to 1 when the intent carries no "pos" extra, and is passed
        // unchanged to ReplaceSIMContacts.
        oldContactIndex = getIntent().getIntExtra("pos", 1);

        nameTextView = (EditText) findViewById(R.id.NameEditText);
        phonenumTextView = (EditText) findViewById(R.id.PhoneNumEditText);

        oldPhoneType = getIntent().getIntExtra("phonetype", Phone.TYPE_OTHER);

        oldName = getIntent().getStringExtra("name");
        oldNumber = getIntent().getStringExtra("phonenum");

        nameTextView.setText(oldName);
        phonenumTextView.setText(oldNumber);

        SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        InputFilter[] filters = new InputFilter[1];
        int nameLenLimit = mPreferences.getInt("maxlen", 12);
        // With the postfix option on, two characters of the limit are held back for a type suffix
        // such as /M, so the default 12 lets only 10 be typed.
        if (!contactstosimcard.usePostfixWhenCopyToSIM)//sin /M
            filters[0] = new InputFilter.LengthFilter(nameLenLimit);
        else
            filters[0] = new InputFilter.LengthFilter(nameLenLimit - 2);
        nameTextView.setFilters(filters);

        InputFilter[] phonenumfilters = new InputFilter[1];
        int phonenumberLenLimit = mPreferences.getInt("maxphonelen", 20);
        phonenumfilters[0] = new InputFilter.LengthFilter(phonenumberLenLimit);
        phonenumTextView.setFilters(phonenumfilters);
    }

    public void handleCancel(View v) {
        // Cancel reports RESULT_OK while a confirmed edit reports 1, so the caller can tell the
        // two apart by result code.
        setResult(RESULT_OK);
        finish();
    }

    public void handleOK(View v) {
        String newName = nameTextView.getText().toString();
        String newNumber = phonenumTextView.getText().toString();
        int nUpdatedContacts = 0;

        // An exception leaves the count at 0, so it shows the same failure toast as a replace that
        // matched nothing.
        try {
            nUpdatedContacts = contactstosimcard.ReplaceSIMContacts(new MyContact(oldName, oldNumber, oldPhoneType),
                    new MyContact(newName, newNumber, oldPhoneType), oldContactIndex);
        } catch (Exception e) {
            Log.e("EditContactActivity", e.toString());
        }

        if (nUpdatedContacts <= 0) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.update_sim_failed),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getApplicationContext(),
                    String.format(getResources().getString(R.string.update_sim_success), nUpdatedContacts),
                    Toast.LENGTH_LONG).show();
        }

        setResult(1);
        finish();
    }
}
