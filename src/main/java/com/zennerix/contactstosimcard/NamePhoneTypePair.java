/*
 * Splits a SIM display name such as "Ann/M" into the bare name and an Android phone type, and
 * turns a name and type back into that form.
 */
package com.zennerix.contactstosimcard;

import android.provider.ContactsContract.CommonDataKinds.Phone;

// This class is for handling phone contact type syntax Name/M and Name/H.

public class NamePhoneTypePair {

    final String name;
    final int phoneType;

    public NamePhoneTypePair(String displayName) {
        if (displayName == null) {
            name = "";
            phoneType = Phone.TYPE_OTHER;
        } else {
            // Hide "/M" from the user
            int len = displayName.length();
            // Only a '/' in the second-to-last position counts, so "Ann/m" gives name "Ann" and
            // TYPE_MOBILE, while "Ann/Mob" stays whole as TYPE_OTHER.
            if ((len - 2) >= 0
                    && displayName.charAt(len - 2) == '/') {
                char ch = Character.toUpperCase(displayName.charAt(len - 1));
                if (ch == 'W') {
                    phoneType = Phone.TYPE_WORK;
                } else if (ch == 'M' || ch == 'O')
                {
                    phoneType = Phone.TYPE_MOBILE;
                } else if (ch == 'H')
                {
                    phoneType = Phone.TYPE_HOME;
                } else {
                    // An unknown letter still has its suffix dropped: "Ann/X" becomes "Ann" with
                    // TYPE_OTHER.
                    phoneType = Phone.TYPE_OTHER;
                }
                name = displayName.substring(0, len - 2);
            } else {
                phoneType = Phone.TYPE_OTHER;
                name = displayName;
            }
        }
    }

    public NamePhoneTypePair(String nameWithOutPhoneType, int thisphoneType) {
        name = nameWithOutPhoneType;
        phoneType = thisphoneType;
    }

    public String exportNameWithPhoneType() {
        String type = "";
        // TYPE_OTHER and any other unlisted type get no suffix, and a name read with "/O" comes
        // back with "/M", so parsing then exporting does not always return the input.
        switch (phoneType) {
            case Phone.TYPE_WORK:
                type = "W";
                break;

            case Phone.TYPE_MOBILE:
                type = "M";
                break;

            case Phone.TYPE_HOME:
                type = "H";
                break;

            default:
                break;
        }

        if (type.length() == 0) {
            return name;
        }
        return name + "/" + type;
    }
}
