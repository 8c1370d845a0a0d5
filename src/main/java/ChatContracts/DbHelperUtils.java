package ChatContracts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.torvavik.provider.BuddyProvider;
import app.torvavik.provider.ChatProvider;
import app.torvavik.provider.MatchHistoryProvider;
import app.torvavik.provider.RecentProvider;

/**
 * The one database behind the four providers. Each account has its own four tables (users<N>,
 * notes<N>, match<N>, recents<N>); createTables makes the set the providers currently point at.
 */
public final class DbHelperUtils extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "aha.db";
    public static final int DATABASE_VERSION = 1;

    private static DbHelperUtils instance;

    private DbHelperUtils(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DbHelperUtils getHelper(Context context) {
        if (instance == null) {
            instance = new DbHelperUtils(context.getApplicationContext());
        }
        return instance;
    }

    /** Creates the current account's tables, leaving any that exist. */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BuddyProvider.tableName + " ("
                + "_id INTEGER PRIMARY KEY, hino TEXT, name TEXT, gender INTEGER, img TEXT, "
                + "ls INTEGER, nn INTEGER, ut INTEGER, pt INTEGER, status TEXT, c TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + ChatProvider.tableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, title INTEGER, note TEXT, myself INTEGER, "
                + "created INTEGER, tm TEXT, ex TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + MatchHistoryProvider.tableName + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, hino TEXT, name TEXT, img TEXT, gender INTEGER, "
                + "r INTEGER, l INTEGER, title TEXT, created INTEGER, type INTEGER, dur INTEGER, pl TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RecentProvider.tableName + " ("
                + "_id INTEGER PRIMARY KEY, myself INTEGER, created INTEGER)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }
}
