/*
 * Exposes the users table through a content provider with two routes: the whole collection, and
 * one row addressed by a numeric id. Each operation gets a database from DbHelperUtils for the
 * current context. The single-row route becomes an _id condition that is ANDed with any condition
 * the caller gives. After each write the provider notifies the content resolver. The public static
 * tableName is also read by the match-history and recent providers when they build their joins, so
 * changing it changes those queries as well.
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

import provider.UserContract;
import ChatContracts.DbHelperUtils;
import strings.ConcatBuilder;

public class BuddyProvider extends ContentProvider
{
    public static String tableName = "users";

    /**
     * Maps each column a caller may request to the same name. query hands it to
     * SQLiteQueryBuilder, which rejects a requested column that is not a key here and expands a
     * null projection to every value in the map.
     */
    private static HashMap<String, String> projectionMap;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("app.torvavik.provider.BuddyPad", "notes", 1);
        uriMatcher.addURI("app.torvavik.provider.BuddyPad", "notes/#", 2);

        projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("name", "name");
        projectionMap.put("gender", "gender");
        projectionMap.put("hino", "hino");
        projectionMap.put("img", "img");
        projectionMap.put("ls", "ls");
        projectionMap.put("nn", "nn");
        projectionMap.put("ut", "ut");
        projectionMap.put("pt", "pt");
        projectionMap.put("status", "status");
        projectionMap.put("c", "c");
    }

    /**
     * Deletes the rows the URI selects and returns how many were removed. On the collection URI, a
     * null whereClause removes every row. The change is announced on the given URI even when
     * nothing was deleted.
     */
    @Override
    public final int delete(Uri uri, String whereClause, String[] whereArgs) {
        String whereClause2;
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
            // For notes/42 with whereClause "status=?", the result is "_id=42 AND (status=?)". The
            // parentheses stop an OR in the caller's clause from escaping the id test. whereArgs
            // bind only to the caller's placeholders, because the id is written inline.
            sb2.append(TextUtils.isEmpty(whereClause) ? "" : " AND (" + whereClause + ")");
            whereClause2 = sb2.toString();
            count = db.delete(tableName, whereClause2, whereArgs);

        }
        else {
            count = db.delete(tableName, whereClause, whereArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Only the collection and single-row routes have a MIME type: a directory type for code 1 and
     * an item type for code 2.
     */
    @Override
    public final String getType(Uri uri) {
        int uriMatch = uriMatcher.match(uri);
        if (uriMatch != 1) {
            if (uriMatch != 2) {
                throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
            }

            return "vnd.android.cursor.item/vnd.google.buddy";
        }

        return "vnd.android.cursor.dir/vnd.google.buddy";
    }

    @Override
    public final Uri insert(Uri uri, ContentValues contentValues) {
        // Inserting works only on the collection URI; an item URI throws before the database is
        // touched.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
        }

        // The values are copied, and a null argument becomes an empty set. With no nullColumnHack,
        // SQLite cannot run an insert of an empty set, so insert returns -1 and the SQLException
        // below is thrown.
        ContentValues contentValues2 = contentValues != null ? new ContentValues(contentValues) : new ContentValues();

        long insertedId = DbHelperUtils.getHelper(getContext()).getWritableDatabase().insert(tableName, null, contentValues2);

        if (insertedId == -1) {
            throw new SQLException(ConcatBuilder.concat("Failed to insert row into ", uri));
        }

        // The new row's URI is built from UserContract.CONTENT_URI plus the new id, not from the
        // URI passed in, and the notification goes to that item URI.
        Uri insertedUri = ContentUris.withAppendedId(UserContract.CONTENT_URI, insertedId);
        getContext().getContentResolver().notifyChange(insertedUri, null);
        return insertedUri;
    }

    /**
     * Returns true without opening the database; each operation fetches its helper from
     * DbHelperUtils when it runs.
     */
    @Override
    public final boolean onCreate() {
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder sb = new SQLiteQueryBuilder();
        String orderBy;
        int uriMatch = uriMatcher.match(uri);

        HashMap<String, String> projectionMap = BuddyProvider.projectionMap;
        if (uriMatch != 1) {
            if (uriMatch != 2) {
                throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
            }
            String tableName2 = tableName;
            sb.setTables(tableName2);
            sb.setProjectionMap(projectionMap);
            StringBuilder sb2 = new StringBuilder();
            sb2.append("_id=");
            sb2.append(uri.getPathSegments().get(1));
            // The builder ANDs this appended condition with the caller's selection. So notes/42
            // with selection "gender=?" reads only rows that match both.
            sb.appendWhere(sb2.toString());
        } else {
            String tableName3 = tableName;
            sb.setTables(tableName3);
            sb.setProjectionMap(projectionMap);
        }

        // Without a caller order, rows are sorted by name ascending.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "name ASC";
        } else {
            orderBy = sortOrder;
        }

        Cursor query = sb.query(DbHelperUtils.getHelper(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        // Registers the request URI, so the cursor's observers are told when a change is reported
        // for that URI.
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }

    /**
     * Writes the given values to the selected rows and returns the count. The values go unchanged
     * to SQLiteDatabase.update, which throws if they are empty. The single-row route builds the
     * same _id AND clause that delete builds.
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
