/*
 * Serves the notes table through four routes: the collection, one row by numeric id, the newest
 * 300 rows for one title, and every row for one title. Insert, update and delete accept only the
 * first two routes. query handles all four, and its title route skips the query builder and runs
 * raw SQL. Each call gets its database from DbHelperUtils, and writes notify the content resolver
 * afterwards. The public tableName is read by the recent provider to join recent entries with rows
 * of this table.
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

import provider.ChatHistoryUris;
import ChatContracts.DbHelperUtils;
import strings.ConcatBuilder;

public class ChatProvider extends ContentProvider
{
    public static String tableName = "notes";

    /**
     * Lists the columns callers may name on the builder-based routes. The raw title query does not
     * use this map; it selects its own fixed list, which includes ex, a column not in this map.
     */
    private static HashMap<String, String> projectionMap;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(-1);

        uriMatcher.addURI("app.torvavik.provider.AimPad", "notes", 1);

        uriMatcher.addURI("app.torvavik.provider.AimPad", "notes/#", 2);

        uriMatcher.addURI("app.torvavik.provider.AimPad", "notes/title/*", 3);

        uriMatcher.addURI("app.torvavik.provider.AimPad", "notes/page/*", 4);

        projectionMap = new HashMap<>();

        projectionMap.put("_id", "_id");

        projectionMap.put("title", "title");

        projectionMap.put("note", "note");

        projectionMap.put("myself", "myself");
        
        projectionMap.put("created", "created");

        projectionMap.put("tm", "tm");
    }

    /**
     * Only codes 1 and 2 delete; the title and page routes throw here. For notes/7 with
     * whereClause "myself=?", the clause becomes "_id=7 AND (myself=?)". The change is announced
     * on the given URI even if the count is zero.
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
     * Only codes 1 and 2 get a MIME type; the title and page routes reach the exception.
     */
    @Override
    public final String getType(Uri uri) {
        int uriMatch = uriMatcher.match(uri);
        if (uriMatch != 1) {
            if (uriMatch != 2) {
                throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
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

        // The values are copied, and a null argument becomes an empty set. Passing "note" as
        // nullColumnHack lets an empty set still insert a row, with a NULL note, instead of
        // failing.
        ContentValues contentValues2 = contentValues != null ? new ContentValues(contentValues) : new ContentValues();

        long insertedId = DbHelperUtils.getHelper(getContext()).getWritableDatabase().insert(tableName, "note", contentValues2);

        if (insertedId == -1) {
            throw new SQLException(ConcatBuilder.concat("Failed to insert row into ", uri));
        }

        // The returned URI and its notification are built from ChatHistoryUris.CONTENT_URI plus
        // the new id, not from the URI passed in.
        Uri insertedUri = ContentUris.withAppendedId(ChatHistoryUris.CONTENT_URI, insertedId);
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

    /**
     * Routes by match code. Code 1 reads the collection, code 2 one row by id, code 3 the newest
     * 300 rows of a title through raw SQL, and code 4 every row of a title through the builder.
     * Codes 1, 2 and 4 share the default order and the notification set-up at the end; code 3
     * returns early.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String orderBy;
        SQLiteQueryBuilder sb = new SQLiteQueryBuilder();
        int uriMatch = uriMatcher.match(uri);
        HashMap<String, String> projectionMap = ChatProvider.projectionMap;
        String tableName;

        if (uriMatch != 1) {

            if (uriMatch != 2) {

                if (uriMatch != 3) {

                    if (uriMatch != 4) {
                        throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
                    }

                    tableName = ChatProvider.tableName;
                    sb.setTables(tableName);
                    sb.setProjectionMap(projectionMap);

                    sb.appendWhere("title=");
                    // appendWhereEscapeString quotes the title as an SQL string literal, so
                    // notes/page/it's yields title='it''s'. The builder then ANDs the caller's
                    // selection onto it.
                    sb.appendWhereEscapeString(uri.getPathSegments().get(2));
                }
                else {
                    // Latest 300 messages of one title, returned oldest first
                    StringBuilder sb2 = new StringBuilder(ConcatBuilder.appendToString(new StringBuilder("SELECT * FROM (SELECT _id, note, myself, created, tm, ex FROM "),
                            ChatProvider.tableName, " WHERE title=?"));
                    // The inner query takes the 300 highest _id values for the title, and the
                    // outer query puts them back in ascending order. With ids 1 to 500 for a
                    // title, rows 201 to 500 come back. This route ignores the caller's
                    // projection, selection, selectionArgs and sortOrder.
                    sb2.append(" ORDER BY _id DESC LIMIT 300) ORDER BY _id ASC");
                    // The title is bound as the only ? parameter, so it needs no escaping here.
                    Cursor chatHistoriesCursor = DbHelperUtils.getHelper(getContext()).getReadableDatabase().rawQuery(sb2.toString(), new String[]{uri.getPathSegments().get(2)});
                    // This cursor watches ChatHistoryUris.CONTENT_URI instead of the title URI it
                    // was asked for.
                    chatHistoriesCursor.setNotificationUri(getContext().getContentResolver(), ChatHistoryUris.CONTENT_URI);
                    return chatHistoriesCursor;
                }

            } else {

                tableName = ChatProvider.tableName;
                sb.setTables(tableName);
                sb.setProjectionMap(projectionMap);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("_id=");
                // For notes/12, segment 1 is "12", giving the condition _id=12.
                sb3.append(uri.getPathSegments().get(1));
                sb.appendWhere(sb3.toString());
            }
        }
        else {
            tableName = ChatProvider.tableName;
            sb.setTables(tableName);
            sb.setProjectionMap(projectionMap);
        }

        // With no caller order, rows come back by _id ascending.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "_id ASC";
        } else {
            orderBy = sortOrder;
        }

        Cursor queryCursor = sb.query(DbHelperUtils.getHelper(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        queryCursor.setNotificationUri(getContext().getContentResolver(), uri);
        return queryCursor;
    }

    /**
     * Updates only through codes 1 and 2, combining the id and the caller's selection the same way
     * delete does. The values go unchanged to SQLiteDatabase.update, which throws if they are
     * empty. The resolver is notified on the given URI.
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
