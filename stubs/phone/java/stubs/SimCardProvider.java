// Stand-in for the phone's SIM card (content://icc/adn, authority "icc"), not rebuilt here: a card
// with a fixed number of entries and a fixed name length. Query gives name, number and _id; insert
// takes tag and number and refuses, writing nothing, what does not fit; delete takes the where
// clause tag='..' AND number='..' and removes every entry that matches.
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimCardProvider extends ContentProvider {
    private static final Pattern WHERE = Pattern.compile("tag='(.*)' AND number='(.*)'");

    private final List<Object[]> entries = new ArrayList<>();
    private int capacity = 250;
    private int nameLength = 14;
    private long nextId = 1;

    public synchronized void setCard(int capacity, int nameLength) {
        this.capacity = capacity;
        this.nameLength = nameLength;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"name", "number", "_id"});
        for (Object[] entry : entries) {
            cursor.addRow(entry);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String tag = values.getAsString("tag");
        String number = values.getAsString("number");
        if (entries.size() >= capacity || tag.length() > nameLength) {
            return null;
        }
        long id = nextId++;
        entries.add(new Object[] {tag, number, id});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Matcher where = WHERE.matcher(selection);
        if (!where.matches()) {
            return 0;
        }
        int deleted = 0;
        for (Iterator<Object[]> it = entries.iterator(); it.hasNext(); ) {
            Object[] entry = it.next();
            if (entry[0].equals(where.group(1)) && entry[1].equals(where.group(2))) {
                it.remove();
                deleted++;
            }
        }
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
