// Stand-in for the phone's contacts provider (authority com.android.contacts), not rebuilt here: an
// SQLite store of groups, contacts and their data rows (numbers with their types, group
// memberships) that answers the app's own queries on Groups, Data and Phone, selections included.
// in_visible_group and has_phone_number are worked out from its groups and numbers; a contact in
// no group counts as visible.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsProvider extends ContentProvider {
    private static final String MEMBERSHIP = "'" + GroupMembership.CONTENT_ITEM_TYPE + "'";
    private static final String PHONE = "'" + Phone.CONTENT_ITEM_TYPE + "'";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY, title TEXT, group_visible INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1, data2)");
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, display_name,"
                + " EXISTS (SELECT 1 FROM data p WHERE p.contact_id = data.contact_id AND p.mimetype = " + PHONE
                + ") AS has_phone_number,"
                + " (NOT EXISTS (SELECT 1 FROM data m WHERE m.contact_id = data.contact_id AND m.mimetype = "
                + MEMBERSHIP + ") OR EXISTS (SELECT 1 FROM data m JOIN groups g ON g._id = m.data1"
                + " WHERE m.contact_id = data.contact_id AND m.mimetype = " + MEMBERSHIP
                + " AND g.group_visible = 1)) AS in_visible_group"
                + " FROM data JOIN contacts ON contacts._id = data.contact_id");
        db.execSQL("CREATE VIEW phones AS SELECT * FROM data_view WHERE mimetype = " + PHONE);
        return true;
    }

    public long addGroup(String title, boolean visible) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("group_visible", visible ? 1 : 0);
        return db.insert("groups", null, values);
    }

    public long addContact(String displayName) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        return db.insert("contacts", null, values);
    }

    public void addPhone(long contactId, String number, int type) {
        ContentValues values = dataRow(contactId, Phone.CONTENT_ITEM_TYPE);
        values.put("data1", number);
        values.put("data2", type);
        db.insert("data", null, values);
    }

    public void addMembership(long contactId, long groupId) {
        ContentValues values = dataRow(contactId, GroupMembership.CONTENT_ITEM_TYPE);
        values.put("data1", groupId);
        db.insert("data", null, values);
    }

    private static ContentValues dataRow(long contactId, String mimetype) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", mimetype);
        return values;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String table;
        switch (uri.getPath()) {
            case "/groups":
                table = "groups";
                break;
            case "/data":
                table = "data_view";
                break;
            case "/data/phones":
                table = "phones";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused here, whereas the platform's contacts provider accepts inserts,
        // deletes and updates; rows come only from the add methods.
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, where the platform's provider returns the type of each
        // of its tables.
        return null;
    }
}
