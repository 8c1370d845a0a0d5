/*
 * Serves the recents table through three routes: the collection, a single row by numeric id, and
 * notes_bind. notes_bind is a read-only view that left-joins each recent entry to the notes rows
 * with the same created value, and to the users row whose hino equals the entry's _id. Writes
 * accept only the first two routes, then notify the resolver. The joined view uses a fixed column
 * list and order and ignores the caller's arguments. It reads ChatProvider.tableName and
 * BuddyProvider.tableName, so those names must match the tables the other providers use.
 */
package app.torvavik.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

import ChatContracts.DbHelperUtils;
import provider.SessionContract;
import strings.ConcatBuilder;

public class RecentProvider extends ContentProvider
{
    public static String tableName = "recents";

    /**
     * On the builder routes only _id, myself and created may be requested; SQLiteQueryBuilder
     * rejects other names. notes_bind does not use this map.
     */
    private static HashMap<String, String> projectionMap;

    private static final UriMatcher uriMatcher;

    static {
        // -1 marks no match. Code 1 is notes, code 2 is notes/# with a digits-only id, and code 3
        // is notes_bind.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("app.torvavik.provider.RecentPad", "notes", 1);
        uriMatcher.addURI("app.torvavik.provider.RecentPad", "notes_bind", 3);
        uriMatcher.addURI("app.torvavik.provider.RecentPad", "notes/#", 2);

        projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("myself", "myself");
        projectionMap.put("created", "created");
    }

    /**
     * Joins table and column with a dot, so ("notes", "created") gives "notes.created". This keeps
     * same-named columns in the joined tables apart.
     */
    private static String qualifiedColumn(String tableName, String column) {
        return tableName + "." + column;
    }

    /**
     * Deletes only by collection or single id; notes_bind throws. notes/4 with whereClause
     * "myself=?" becomes "_id=4 AND (myself=?)", and whereArgs bind only the caller's
     * placeholders.
     */
    @Override
    public final int delete(Uri uri, String whereClause, String[] whereArgs) {
        String selection;
        SQLiteDatabase db = DbHelperUtils.getHelper(getContext()).getWritableDatabase();
        int uriMatch = uriMatcher.match(uri);
        int count;
        if (uriMatch != 1) {
            if (uriMatch != 2) {
                throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
            }

            String noteId = uri.getPathSegments().get(1);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("_id=");
            sb2.append(noteId);
            sb2.append(TextUtils.isEmpty(whereClause) ? "" : " AND (" + whereClause + ")");
            selection = sb2.toString();
            count = db.delete(tableName, selection, whereArgs);

        } else {
            count = db.delete(tableName, whereClause, whereArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * notes_bind and the collection share the directory type; a single row gets the item type.
     */
    @Override
    public final String getType(Uri uri) {
        int uriMatch = uriMatcher.match(uri);
        if (uriMatch != 1) {
            if (uriMatch != 2) {
                if (uriMatch != 3) {
                    throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
                }
                return "vnd.android.cursor.dir/vnd.google.note";
            }

            return "vnd.android.cursor.item/vnd.google.note";
        }

        return "vnd.android.cursor.dir/vnd.google.note";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
        }

        // The values are copied, and null is treated as empty. Because no nullColumnHack is given,
        // an empty set makes insert return -1 and raise the SQLException below.
        ContentValues contentValues2 = contentValues != null ? new ContentValues(contentValues) : new ContentValues();

        long insertedId = DbHelperUtils.getHelper(getContext()).getWritableDatabase().insert(tableName, null, contentValues2);

        if (insertedId == -1) {
            throw new SQLException(ConcatBuilder.concat("Failed to insert row into ", uri));
        }

        // The result URI and its notification are built from SessionContract.CONTENT_URI and the
        // new id.
        Uri insertedUri = ContentUris.withAppendedId(SessionContract.CONTENT_URI, insertedId);
        getContext().getContentResolver().notifyChange(insertedUri, null);
        return insertedUri;
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    /**
     * Code 3 runs the fixed joined query and returns early. Codes 1 and 2 use the builder with the
     * projection map, the caller's arguments and the default order below.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName;
        SQLiteQueryBuilder sb = new SQLiteQueryBuilder();
        int uriMatch = uriMatcher.match(uri);
        HashMap<String, String> projectionMap = RecentProvider.projectionMap;
        if (uriMatch != 1) {
            if (uriMatch != 2) {
                if (uriMatch != 3) {
                    throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
                }

                // Recent entries joined with their last message and the buddy they belong to
                StringBuilder sb2 = new StringBuilder();
                sb2.append(RecentProvider.tableName);
                sb2.append(" left join ");
                sb2.append(ChatProvider.tableName);
                sb2.append(" on ");
                sb2.append(RecentProvider.tableName);
                sb2.append(".created=");
                sb2.append(ChatProvider.tableName);
                sb2.append(".created left join ");
                sb2.append(BuddyProvider.tableName);
                sb2.append(" on ");
                sb2.append(RecentProvider.tableName);
                // The finished FROM clause is "recents left join notes on
                // recents.created=notes.created left join users on recents._id=hino". Both left
                // joins keep every recents row and fill unmatched columns with null. A recents row
                // appears once for each notes row that shares its created value.
                sb2.append("._id=hino");
                tableName = sb2.toString();
                sb.setTables(tableName);

                SQLiteDatabase db = DbHelperUtils.getHelper(getContext()).getReadableDatabase();

                // Puts the newest message first by notes.created descending. SQLite treats NULL as
                // the smallest value, so entries with no matching notes row sort last.
                String orderBy = ConcatBuilder.appendToString(new StringBuilder(), ChatProvider.tableName, ".created desc");

                // _id comes from recents; note, myself and created come from notes; hino, name,
                // img, ut and status come from users.
                String[] resultColumns = {qualifiedColumn(RecentProvider.tableName, "_id"), qualifiedColumn(ChatProvider.tableName, "note"), qualifiedColumn(ChatProvider.tableName, "myself"), qualifiedColumn(ChatProvider.tableName, "created"), qualifiedColumn(BuddyProvider.tableName, "hino"), qualifiedColumn(BuddyProvider.tableName, "name"), qualifiedColumn(BuddyProvider.tableName, "img"), qualifiedColumn(BuddyProvider.tableName, "ut"), qualifiedColumn(BuddyProvider.tableName, "status")};

                // No selection or caller arguments are used, so every recents row, with its join
                // matches, is returned.
                Cursor cursor = sb.query(db, resultColumns, null, null, null, null, orderBy);
                // Watches SessionContract.CONTENT_URI rather than the notes_bind URI it was asked
                // for.
                cursor.setNotificationUri(getContext().getContentResolver(), SessionContract.CONTENT_URI);
                return cursor;
            }
            tableName = RecentProvider.tableName;
            sb.setTables(tableName);
            sb.setProjectionMap(projectionMap);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("_id=");
            sb4.append(uri.getPathSegments().get(1));
            // For notes/8 the builder restricts rows to _id=8 and ANDs any caller selection onto
            // that.
            sb.appendWhere(sb4.toString());

        } else {
            tableName = RecentProvider.tableName;
            sb.setTables(tableName);
            sb.setProjectionMap(projectionMap);
        }

        String orderBy;
        // With no caller order, the newest created rows come first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "created DESC";
        } else {
            orderBy = sortOrder;
        }

        Cursor cursor = sb.query(DbHelperUtils.getHelper(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Updates only through codes 1 and 2, building the same _id AND clause as delete. The values
     * go unchanged to SQLiteDatabase.update, which throws if they are empty. The resolver is
     * notified on the given URI.
     */
    @Override
    public final int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = DbHelperUtils.getHelper(getContext()).getWritableDatabase();
        int uriMatch = uriMatcher.match(uri);
        int rows;
        String newSelection;

        if (uriMatch != 1) {
            if (uriMatch != 2) {
                throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
            }

            String noteId = uri.getPathSegments().get(1);

            StringBuilder sb2 = new StringBuilder();
            sb2.append("_id=");
            sb2.append(noteId);
            sb2.append(TextUtils.isEmpty(selection) ? "" : " AND (" + selection + ")");
            newSelection = sb2.toString();
            rows = db.update(tableName, contentValues, newSelection, selectionArgs);

        } else {
            rows = db.update(tableName, contentValues, selection, selectionArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
