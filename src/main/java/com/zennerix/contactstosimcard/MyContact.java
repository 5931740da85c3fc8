package com.zennerix.contactstosimcard;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.text.Collator;
import java.util.Arrays;
import java.util.Locale;

/**
 * One contact as the lists show it: the name without its "/M" suffix, the number and the phone
 * type. Contacts sort by name, then number; compareTo gives 0 for the same contact.
 */
public class MyContact implements Comparable<MyContact> {

    // Longest name the SIM card takes, saved as the "maxlen" setting.
    private static int max_sim_contact_len = 12;
    private static final String PROBE_NUMBER = "0000000000";

    String name;
    String phone;
    int phoneType;

    public MyContact(String name, String number, int phoneType) {
        this.name = name;
        this.phone = number;
        this.phoneType = phoneType;
    }

    /** An entry read from the SIM: a trailing "/M", "/H" or "/W" of its tag is its phone type. */
    public MyContact(String tagOnSim, String number) {
        NamePhoneTypePair pair = new NamePhoneTypePair(tagOnSim);
        this.name = pair.name;
        this.phone = number;
        this.phoneType = pair.phoneType;
    }

    public String nameWithType() {
        return new NamePhoneTypePair(name, phoneType).exportNameWithPhoneType();
    }

    public String displayText() {
        return name + "\n" + phone;
    }

    public int compareTo(MyContact other) {
        int byName = Collator.getInstance(Locale.getDefault()).compare(name, other.name);
        return byName != 0 ? byName : phone.compareTo(other.phone);
    }

    /**
     * The form written to the SIM: the name cut to the SIM's length, two characters shorter with
     * the postfix to leave room for "/M", and the number without separators.
     */
    public MyContact normalizeContact(boolean usePostfix) {
        int maxLen = usePostfix ? max_sim_contact_len - 2 : max_sim_contact_len;
        String simName = name.length() > maxLen ? name.substring(0, maxLen) : name;
        return new MyContact(simName, PhoneNumberUtils.stripSeparators(phone), phoneType);
    }

    public static void set_max_sim_contact_len(int len, Context aContext) {
        max_sim_contact_len = len;
        PreferenceManager.getDefaultSharedPreferences(aContext).edit().putInt("maxlen", len).commit();
    }

    /**
     * Takes the saved name length; with none saved, measures the SIM from 30 characters down to 10
     * with a probe entry that is deleted again. Where no probe fits, the default stays unsaved.
     */
    public static void TestMaxSIMEntryLength(Context aContext) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
        if (preferences.contains("maxlen")) {
            max_sim_contact_len = preferences.getInt("maxlen", max_sim_contact_len);
            return;
        }
        Uri simUri = Uri.parse("content://icc/adn");
        for (int len = SettingActivity.DEFAULT_MAX; len >= SettingActivity.DEFAULT_MIN; len--) {
            char[] probeName = new char[len];
            Arrays.fill(probeName, 'X');
            String probe = new String(probeName);
            ContentValues values = new ContentValues();
            values.put("tag", probe);
            values.put("number", PROBE_NUMBER);
            int entriesBefore = contactstosimcard.numOfEntriesOnSim();
            try {
                aContext.getContentResolver().insert(simUri, values);
            } catch (Exception e) {
                Log.e("TestMaxSIMEntryLength", e.toString());
                return;
            }
            if (contactstosimcard.numOfEntriesOnSim() > entriesBefore) {
                contactstosimcard.DeleteSIMContacts(new MyContact(probe, PROBE_NUMBER, Phone.TYPE_OTHER));
                set_max_sim_contact_len(len, aContext);
                return;
            }
        }
    }
}
