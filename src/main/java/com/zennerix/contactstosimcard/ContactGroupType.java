/*
 * Holds one contact group's id, title and visibility flag, where GROUP_VISIBLE 1 means shown.
 */
package com.zennerix.contactstosimcard;

public class ContactGroupType {
    long _ID;
    String TITLE;
    int GROUP_VISIBLE;

    ContactGroupType(long id, String title, int visible) {
        this._ID = id;
        this.TITLE = title;
        this.GROUP_VISIBLE = visible;
    }
}
