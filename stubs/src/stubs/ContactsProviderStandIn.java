/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have. It is not part of the app: the start command and the tests register it with
 * Robolectric.setupContentProvider. It keeps raw contacts and their data rows in an in-memory
 * SQLite database and serves what the app asks: phones, phone lookup by number, one contact, and
 * the inserts of a batch.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class ContactsProviderStandIn extends ContentProvider {

    private static final int PHONES = 1, PHONE_LOOKUP = 2, CONTACT = 3, RAW_CONTACTS = 4, DATA = 5;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "phone_lookup/*", PHONE_LOOKUP);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
    }

    private SQLiteDatabase db;

    /**
     * Registers a new, empty stand-in for com.android.contacts.
     */
    public static ContactsProviderStandIn install() {
        return Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
                + " account_name TEXT, starred INTEGER NOT NULL DEFAULT 0, photo_uri TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT)");
        // Here contact_id is the raw contact's own id, so each raw contact is one contact, whereas
        // Android's provider joins raw contacts into aggregate contacts that have ids of their
        // own.
        db.execSQL("CREATE VIEW phones AS SELECT d._id AS _id, d.raw_contact_id AS contact_id,"
                + " n.data1 AS display_name, d.data1 AS data1, d.data2 AS data2, r.photo_uri AS photo_uri,"
                + " r.starred AS starred FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id"
                + " LEFT JOIN data n ON n.raw_contact_id = d.raw_contact_id AND n.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "' WHERE d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, data1 AS number FROM phones");
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, r.starred AS starred,"
                + " (SELECT data1 FROM data WHERE raw_contact_id = r._id AND mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name,"
                + " EXISTS (SELECT 1 FROM phones WHERE contact_id = r._id) AS has_phone_number FROM raw_contacts r");
        return true;
    }

    /**
     * Adds one contact with a name and a number, as the phone's own contacts app would.
     */
    public long addContact(String name, String number, boolean starred, String photoUri) {
        ContentValues raw = new ContentValues();
        raw.put("starred", starred ? 1 : 0);
        raw.put("photo_uri", photoUri);
        long id = db.insert("raw_contacts", null, raw);
        insertData(id, StructuredName.CONTENT_ITEM_TYPE, name);
        insertData(id, Phone.CONTENT_ITEM_TYPE, number);
        return id;
    }

    /**
     * Adds the contacts of a file with one "name,number,starred" line each; # starts a comment.
     */
    public void addContacts(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split(",");
            addContact(fields[0].trim(), fields[1].trim(), "1".equals(fields[2].trim()), null);
        }
    }

    private void insertData(long rawContactId, String mimeType, String value) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", rawContactId);
        values.put("mimetype", mimeType);
        values.put("data1", value);
        db.insert("data", null, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case PHONES:
                return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
            case PHONE_LOOKUP:
                // The number must equal the stored one exactly, unlike Android's provider, which
                // compares phone numbers loosely so that differently formatted numbers still
                // match.
                return db.query("phone_lookup", projection, "number = ?",
                        new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
            case CONTACT:
                return db.query("contacts", projection, "_id = ?",
                        new String[]{uri.getLastPathSegment()}, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                return ContentUris.withAppendedId(uri, db.insert("raw_contacts", null, values));
            case DATA:
                return ContentUris.withAppendedId(uri, db.insert("data", null, values));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, whereas Android's contacts provider returns the MIME type for the URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Throws on every call, unlike Android's provider, which deletes the matching contacts;
        // update below throws in the same way.
        throw new UnsupportedOperationException("The app deletes no contacts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app updates no contacts");
    }
}
