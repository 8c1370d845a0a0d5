/*
 * Serves the match table through three routes: the collection, one row by numeric id, and
 * notes_bind. notes_bind is a read-only view of matches left-joined with the users table on hino.
 * Writes accept only the first two routes and notify the resolver afterwards. The joined view
 * ignores the caller's projection, selection and order and uses its own column list, filter and
 * sort. The join reads BuddyProvider.tableName, so both providers must agree on the users table
 * name.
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
import provider.ItemContract;
import strings.ConcatBuilder;

public class MatchHistoryProvider extends ContentProvider
{
    public static String tableName = "match";

    /**
     * Lists the columns callers may name on the collection and single-row routes. notes_bind sets
     * no projection map and passes fully qualified names instead.
     */
    private static HashMap<String, String> projectionMap;

    private static final UriMatcher uriMatcher;

    static {
        // -1 means no route. Code 1 is the collection, code 2 a row by digits-only id, and code 3
        // the joined view at notes_bind.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("app.torvavik.provider.MatchHistoryPad", "notes", 1);
        uriMatcher.addURI("app.torvavik.provider.MatchHistoryPad", "notes_bind", 3);
        uriMatcher.addURI("app.torvavik.provider.MatchHistoryPad", "notes/#", 2);

        projectionMap = new HashMap<>();
        projectionMap.put("_id", "_id");
        projectionMap.put("hino", "hino");
        projectionMap.put("name", "name");
        projectionMap.put("img", "img");
        projectionMap.put("gender", "gender");
        projectionMap.put("r", "r");
        projectionMap.put("l", "l");
        projectionMap.put("title", "title");
        projectionMap.put("created", "created");
        projectionMap.put("type", "type");
        projectionMap.put("dur", "dur");
        projectionMap.put("pl", "pl");
    }

    /**
     * Prefixes a column with its table, so ("match", "dur") gives "match.dur". The joined query
     * needs this because, as its join condition shows, both tables have a hino column.
     */
    private static String qualifiedColumn(String tableName, String column) {
        return tableName + "." + column;
    }

    /**
     * Deletes only by collection or by single id; notes_bind throws here. notes/9 with whereClause
     * "type=?" becomes "_id=9 AND (type=?)", and whereArgs bind only the caller's placeholders.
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
        }
        else {
            count = db.delete(tableName, whereClause, whereArgs);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The joined view reports the same directory type as the collection; a single row gets the
     * item type.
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

        // The values are copied, and a null argument becomes an empty set. With no nullColumnHack,
        // an empty set cannot be inserted, so insert returns -1 and the SQLException below is
        // thrown.
        ContentValues contentValues2 = contentValues != null ? new ContentValues(contentValues) : new ContentValues();

        long insertedId = DbHelperUtils.getHelper(getContext()).getWritableDatabase().insert(tableName, null, contentValues2);

        if (insertedId == -1) {
            throw new SQLException(ConcatBuilder.concat("Failed to insert row into ", uri));
        }

        // The returned URI and its notification are built from ItemContract.CONTENT_URI plus the
        // new id.
        Uri insertedUri = ContentUris.withAppendedId(ItemContract.CONTENT_URI, insertedId);
        getContext().getContentResolver().notifyChange(insertedUri, null);
        return insertedUri;
    }

    @Override
    public final boolean onCreate() {
        return true;
    }

    /**
     * Code 3 builds and runs the joined query, then returns early. Codes 1 and 2 go through the
     * builder with the projection map and share the default order below.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName;
        SQLiteQueryBuilder sb = new SQLiteQueryBuilder();
        int uriMatch = uriMatcher.match(uri);
        HashMap<String, String> projectionMap = MatchHistoryProvider.projectionMap;
        if (uriMatch != 1) {
            if (uriMatch != 2) {
                if (uriMatch != 3) {
                    throw new IllegalArgumentException(ConcatBuilder.concat("Unknown URI ", uri));
                }

                // Match history joined with the matching buddy rows
                StringBuilder sb2 = new StringBuilder();
                sb2.append(MatchHistoryProvider.tableName);
                sb2.append(" left join ");
                sb2.append(BuddyProvider.tableName);
                sb2.append(" on (");
                sb2.append(MatchHistoryProvider.tableName);
                sb2.append(".hino=");
                sb2.append(BuddyProvider.tableName);
                // With the current names this yields "match left join users on
                // (match.hino=users.hino)". A left join keeps matches that have no users row, and
                // their users columns come back null.
                sb2.append(".hino)");

                tableName = sb2.toString();
                sb.setTables(tableName);

                SQLiteDatabase db = DbHelperUtils.getHelper(getContext()).getReadableDatabase();

                // Keeps only rows whose dur is -1 or greater.
                String durSelection = ConcatBuilder.appendToString(new StringBuilder(), MatchHistoryProvider.tableName, ".dur>=-1");

                // Orders by dur ascending, and within the same dur puts the newest created first.
                String orderBy = ConcatBuilder.appendToString(new StringBuilder().append(MatchHistoryProvider.tableName).append(".dur asc, "),
                        MatchHistoryProvider.tableName, ".created desc");

                // _id, type, dur, created and pl come from match; hino, img, name, gender and
                // status come from users. users.hino is null for a match that found no users row.
                String[] resultColumns = {qualifiedColumn(MatchHistoryProvider.tableName, "_id"), qualifiedColumn(MatchHistoryProvider.tableName, "type"), qualifiedColumn(MatchHistoryProvider.tableName, "dur"), qualifiedColumn(MatchHistoryProvider.tableName, "created"), qualifiedColumn(MatchHistoryProvider.tableName, "pl"), qualifiedColumn(BuddyProvider.tableName, "hino"), qualifiedColumn(BuddyProvider.tableName, "img"), qualifiedColumn(BuddyProvider.tableName, "name"), qualifiedColumn(BuddyProvider.tableName, "gender"), qualifiedColumn(BuddyProvider.tableName, "status")};

                // The caller's projection, selection, selectionArgs and sortOrder are not used on
                // this route.
                Cursor query = sb.query(db, resultColumns, durSelection, null, null, null, orderBy);
                // The joined cursor watches ItemContract.CONTENT_URI rather than the notes_bind
                // URI it was asked for.
                query.setNotificationUri(getContext().getContentResolver(), ItemContract.CONTENT_URI);
                return query;
            }

            tableName = MatchHistoryProvider.tableName;
            sb.setTables(tableName);
            sb.setProjectionMap(projectionMap);
            StringBuilder sb4 = new StringBuilder();
            sb4.append("_id=");
            // For notes/3 this adds _id=3, which the builder ANDs with any caller selection.
            sb4.append(uri.getPathSegments().get(1));
            sb.appendWhere(sb4.toString());
        }
        else {
            tableName = MatchHistoryProvider.tableName;
            sb.setTables(tableName);
            sb.setProjectionMap(projectionMap);
        }
        String orderBy;

        // With no caller order, the newest created rows come first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "created DESC";
        }
        else {
            orderBy = sortOrder;
        }

        Cursor query = sb.query(DbHelperUtils.getHelper(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        query.setNotificationUri(getContext().getContentResolver(), uri);
        return query;
    }

    /**
     * Updates only through codes 1 and 2, combining the id and selection the same way delete does.
     * The values go unchanged to SQLiteDatabase.update, which throws if they are empty.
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
        }
        else {
            rows = db.update(tableName, contentValues, selection, selectionArgs);

        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }
}
