/*
 * Stores chat messages, per-chat session summaries, user profiles and item rows through a
 * ContentResolver, and holds some process-wide timing and dialog state. Each message row is keyed
 * by the chat id's String.hashCode() in "title" plus its "created" value. Session rows are keyed
 * by the id itself parsed as a number. Message writers call upsertSession so the session's
 * "myself" and "created" follow the newest message. The "myself" column holds a small status code
 * that the mark methods move between values, some only from certain earlier values, and user rows
 * use the hino hash as "_id" and are read back by column index.
 */
package app.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import api.BaseRequest;
import app.torvavik.ui.R;
import app.torvavik.ui.TrackingInstant;
import provider.ChatHistoryUris;
import provider.ItemContract;
import provider.SessionContract;
import provider.UserContract;
import promo.ChatUser;
import promo.ContactEntry;
import app.ui.router.RouterDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChatStore {

    /**
     * These fields are public, static and mutable, so every caller in the process shares one map,
     * one executor and one set of values, and nothing in this class resets them.
     */
    public static final HashMap<Integer, Timer> timers = new HashMap<>();
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    public static String lastId = "";
    /**
     * silenceUntil and lockUntil are compared against elapsedSinceStart(), so they must be stored
     * in that same offset time base; at 0 they count as passed once the offset clock is positive.
     */
    public static long silenceUntil = 0L;
    public static long lockUntil = 0L;
    public static int retryCount = 0;
    public static long lastActive = 0L;
    public static long lastUpdate = 0L;
    public static int pageSize = 50;

    private static final String[] genderColumns  = new String[]{"gender"};
    /**
     * Order matters here: upsertUser and loadUser read this projection by index (0 img, 1 gender,
     * 2 name, 3 ls, 4 ut, 5 status, 6 nn, 7 pt, 8 c), so inserting or reordering a name shifts
     * every read.
     */
    private static final String[] contactColumns = new String[]{"img", "gender", "name", "ls", "ut", "status", "nn", "pt", "c"};
    /**
     * upsertSession reads index 0 of this projection as the session's stored created value.
     */
    public static final String[] createdColumns = new String[]{"created"};
    private static final String[] summaryColumns = new String[]{"_id", "title", "created"};
    /**
     * The existence queries that use this projection look only at the row count, never at the
     * column values.
     */
    public static final String[] noteColumns     = new String[]{"_id", "note", "created"};

    /**
     * Holds at most one dialog; a second showWaitDialog replaces the reference, so only the newest
     * one can be dismissed through dismissWaitDialog.
     */
    private static ProgressDialog waitDialog;


    /**
     * Sets status 5 and the tm value on the message matching this chat hash and created, whatever
     * its current status; markFailed later accepts rows that are in status 5.
     */
    public static void markForwarded(ContentResolver cr, String id, long created, String tm) {
        ContentValues cv = new ContentValues();
        cv.put("myself", Short.valueOf((short) 5));
        cv.put("tm", tm);
        cr.update(ChatHistoryUris.CONTENT_URI, cv, "title=" + id.hashCode() + " AND created=" + created, null);
    }


    /**
     * Moves every message of the chat still at status 0 or 1 to status 2 and leaves rows at 2 or
     * above alone. It then notifies observers of the session URI, so lists that depend on sessions
     * can refresh even though only message rows changed.
     */
    public static void markAsSeen(ContentResolver cr, int hash) {
        ContentValues cv = new ContentValues();
        cv.put("myself", Short.valueOf((short) 2));
        // The where clause is built by RouterDispatcher.joinWithSeparator from the hash and these
        // two fragments.
        cr.update(ChatHistoryUris.CONTENT_URI, cv, RouterDispatcher.joinWithSeparator(hash, "title=", " AND myself<2"), null);
        cr.notifyChange(SessionContract.CONTENT_URI, null);
    }


    /**
     * Only rows at status 0 become 1, so a message already moved to 2 is never set back.
     */
    public static void markDelivered(ContentResolver cr, int hash) {
        ContentValues cv = new ContentValues();
        cv.put("myself", Short.valueOf((short) 1));
        cr.update(ChatHistoryUris.CONTENT_URI, cv, RouterDispatcher.joinWithSeparator(hash, "title=", " AND myself=0"), null);
    }


    /**
     * Only a message currently at status 4 or 5 becomes 6, so a row already marked 3 by markSent
     * keeps its status.
     */
    public static void markFailed(ContentResolver cr, String id, long created) {
        ContentValues cv = new ContentValues();
        cv.put("myself", Short.valueOf((short) 6));
        cr.update(ChatHistoryUris.CONTENT_URI, cv, "title=" + id.hashCode() + " AND created=" + created + " AND myself>3 AND myself<6", null);
    }


    public static void upsertItem(ContentResolver cr, ContactEntry contact) {
        String hino = contact.hino;
        // itemExists ignores rows whose dur is -2, so a hino present only with dur -2 gets a
        // second row from insertItem instead of an update.
        if (itemExists(cr, hino)) {
            ContentValues cv = new ContentValues();
            cv.put("hino", hino);
            cv.put("name", contact.name);
            cv.put("created", Long.valueOf(contact.created));
            cv.put("title", contact.title);
            // Every update resets l and r to false and type to 0, the same values insertItem
            // writes, so any earlier flags on the row are cleared.
            cv.put("l", Boolean.FALSE);
            cv.put("img", contact.img);
            cv.put("gender", Integer.valueOf(contact.gender));
            cv.put("r", Boolean.FALSE);
            cv.put("dur", Integer.valueOf(contact.dur));
            cv.put("type", Integer.valueOf(0));
            cv.put("pl", contact.pl);
            // This where clause matches every row with the hino, including dur -2 rows that
            // itemExists ignored.
            cr.update(ItemContract.CONTENT_URI, cv, "hino=?", new String[]{hino});
        } else {
            insertItem(cr, contact);
        }
    }


    /**
     * Returns true only when no row with this chat hash and created existed, in which case a
     * status-0 row with tm is inserted and the session is advanced. A duplicate created value
     * returns false and writes nothing. There is no catch, so a failing query or insert propagates
     * after the cursor is closed.
     */
    public static boolean insertMessageIfAbsent(ContentResolver cr, String id, String note, long created, String tm) {
        Cursor cursor = null;
        try {
            Uri uri = ChatHistoryUris.CONTENT_URI;
            int hash = id.hashCode();
            cursor = cr.query(uri, noteColumns, "title=" + hash + " AND created=" + created, null, "_id ASC");
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put("title", Integer.valueOf(hash));
                cv.put("note", note);
                cv.put("myself", Short.valueOf((short) 0));
                cv.put("created", Long.valueOf(created));
                cv.put("tm", tm);
                cr.insert(uri, cv);
                upsertSession(cr, id, (short) 0, created);
                return true;
            }
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
        return false;
    }


    /**
     * Uses the same duplicate check as insertMessageIfAbsent, but the caller chooses the status,
     * the same status is passed on to the session, and no tm is stored.
     */
    public static boolean insertMessageWithStatus(ContentResolver cr, String id, String note, short status, long created) {
        Cursor cursor = null;
        try {
            Uri uri = ChatHistoryUris.CONTENT_URI;
            int hash = id.hashCode();
            cursor = cr.query(uri, noteColumns, "title=" + hash + " AND created=" + created, null, "_id ASC");
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put("title", Integer.valueOf(hash));
                cv.put("note", note);
                cv.put("myself", Short.valueOf(status));
                cv.put("created", Long.valueOf(created));
                cr.insert(uri, cv);
                upsertSession(cr, id, status, created);
                return true;
            }
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
        return false;
    }


    // Writes a note of the form c://type/flag (types 2 and 4 append /index) to a message row
    public static Uri updateNoteByType(ContentResolver cr, String id, boolean isIncoming, int type, Object selector, Integer idx) {
        // Branches by type. The selector is a Long created value for types 0 and 3, and for type 1
        // when it is not a Uri; otherwise it is the Uri of an existing row. Only the two insert
        // branches return a Uri, while the update branches and any caught exception, such as a
        // selector of the wrong class or a null idx, give null.
        Cursor cursor = null;
        try {
            int hash = id.hashCode();

            if (type == 0 || (type == 1 && !(selector instanceof Uri))) {
                Long key = (Long) selector;
                long created = key;
                Uri uri = ChatHistoryUris.CONTENT_URI;
                cursor = cr.query(uri, noteColumns, "title=" + hash + " AND created=" + created, null, "_id ASC");
                if (cursor == null || cursor.getCount() == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("title", Integer.valueOf(hash));
                    cv.put("note", "c://" + type + "/" + (isIncoming ? "0" : "1"));
                    cv.put("myself", Short.valueOf((short) 2));
                    cv.put("created", key);
                    Uri resultUri = cr.insert(uri, cv);
                    upsertSession(cr, id, (short) 2, created);
                    return resultUri;
                }
            } else if (type == 3) {
                Long key = (Long) selector;
                long created = key;
                ContentValues cv = new ContentValues();
                cv.put("title", Integer.valueOf(hash));
                cv.put("note", "c://" + type + "/" + (isIncoming ? "0" : "1"));
                cv.put("myself", Short.valueOf((short) 6));
                cv.put("created", key);
                Uri resultUri = cr.insert(ChatHistoryUris.CONTENT_URI, cv);
                upsertSession(cr, id, (short) 2, created);
                return resultUri;
            } else if (type == 2 || type == 4) {
                Uri uri = (Uri) selector;
                int index = idx;
                cursor = cr.query(uri, noteColumns, null, null, null);
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                cv.put("note", "c://" + type + "/" + (isIncoming ? "0" : "1") + "/" + index);
                cr.update(uri, cv, null, null);
            } else if (type == 1 || type == 5 || type == 6 || type == 7) {
                Uri uri = (Uri) selector;
                cursor = cr.query(uri, noteColumns, null, null, null);
                cursor.moveToFirst();
                ContentValues cv = new ContentValues();
                cv.put("note", "c://" + type + "/" + (isIncoming ? "0" : "1"));
                cr.update(uri, cv, null, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
        return null;
    }


    /**
     * Writes a new row on every call with no check; callers who want one row per hino go through
     * upsertItem.
     */
    public static Uri insertItem(ContentResolver cr, ContactEntry contact) {
        ContentValues cv = new ContentValues();
        cv.put("hino", contact.hino);
        cv.put("name", contact.name);
        cv.put("created", Long.valueOf(contact.created));
        cv.put("title", contact.title);
        cv.put("l", Boolean.FALSE);
        cv.put("img", contact.img);
        cv.put("gender", Integer.valueOf(contact.gender));
        cv.put("r", Boolean.FALSE);
        cv.put("dur", Integer.valueOf(contact.dur));
        cv.put("type", Integer.valueOf(0));
        cv.put("pl", contact.pl);
        return cr.insert(ItemContract.CONTENT_URI, cv);
    }


    public static void bulkInsertMessages(ContentResolver cr, String id, List messages, long startCreated) {
        int count = messages.size();
        ContentValues[] rows = new ContentValues[count];
        for (int i = 0; i < count; i++) {
            ContentValues cv = new ContentValues();
            cv.put("title", Integer.valueOf(id.hashCode()));
            cv.put("note", "o://" + ((String) messages.get(i)));
            cv.put("myself", Short.valueOf((short) 0));
            cv.put("created", Long.valueOf(startCreated + i));
            rows[i] = cv;
        }
        cr.bulkInsert(ChatHistoryUris.CONTENT_URI, rows);
        upsertSession(cr, id, (short) 0, startCreated + count - 1);
    }


    /**
     * A null id clears both the message table and the session table entirely; otherwise messages
     * are matched by the id hash and the session by the id itself.
     */
    public static void deleteMessages(Context context, String id) {
        ContentResolver cr = context.getContentResolver();
        if (id == null) {
            cr.delete(ChatHistoryUris.CONTENT_URI, null, null);
            cr.delete(SessionContract.CONTENT_URI, null, null);
        } else {
            cr.delete(ChatHistoryUris.CONTENT_URI, "title=" + id.hashCode(), null);
            cr.delete(SessionContract.CONTENT_URI, "_id=" + id, null);
        }
    }


    public static void deleteAllItems(ContentResolver cr) {
        cr.delete(ItemContract.CONTENT_URI, null, null);
    }


    /**
     * Removes every item row with this hino, including the dur -2 rows that itemExists does not
     * count.
     */
    public static void deleteItemsByHino(ContentResolver cr, String hino) {
        cr.delete(ItemContract.CONTENT_URI, "hino=?", new String[]{hino});
    }


    /**
     * Deletes one message, then rebuilds the chat's session from what remains. With no messages
     * left the session row is removed; otherwise the session takes the status and created value of
     * the newest remaining message.
     */
    public static void deleteMessage(ContentResolver cr, String id, long created) {
        Uri uri = ChatHistoryUris.CONTENT_URI;
        cr.delete(uri, "title=" + id.hashCode() + " AND created=" + created, null);
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, new String[]{"myself", "created"}, "title=" + id.hashCode(), null, "created desc");
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cr.delete(SessionContract.CONTENT_URI, "_id=" + id, null);
                } else {
                    // The query sorts by created descending, so the first row is the newest
                    // remaining message.
                    cursor.moveToFirst();
                    ContentValues cv = new ContentValues();
                    cv.put("myself", Short.valueOf(cursor.getShort(0)));
                    cv.put("created", Long.valueOf(cursor.getLong(1)));
                    // Long.valueOf(id) throws for a non-numeric id; the catch below logs it and
                    // the session row stays as it was.
                    cr.update(SessionContract.CONTENT_URI, cv, "_id=" + Long.valueOf(id), null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
    }


    /**
     * Does nothing when no dialog is held. A dismiss that throws is logged, and the reference then
     * stays set.
     */
    public static void dismissWaitDialog() {
        try {
            if (waitDialog != null) {
                waitDialog.dismiss();
                waitDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * True while the offset clock is before lockUntil; for example, clock 1000 and lockUntil 1500
     * give true for the next 500 ms.
     */
    public static boolean isLocked() {
        return elapsedSinceStart() < lockUntil;
    }


    /**
     * The only effect is the cast, which throws ClassCastException when the application context is
     * not a TrackingInstant.
     */
    public static void touchTracking(Context context) {
        ((TrackingInstant) context.getApplicationContext()).getClass();
    }


    /**
     * Returns current wall-clock milliseconds shifted by BaseRequest.timeOffset; for example,
     * offset 200 and clock 10000 return 9800.
     */
    public static long elapsedSinceStart() {
        return System.currentTimeMillis() - BaseRequest.timeOffset;
    }


    /**
     * Counts status-0 messages across every chat, not per chat, and a null cursor or a failing
     * query gives 0.
     */
    public static int countUnread(ContentResolver cr) {
        Cursor cursor = null;
        try {
            cursor = cr.query(ChatHistoryUris.CONTENT_URI, summaryColumns, "myself=0", null, "_id ASC");
            return (cursor == null || cursor.getCount() == 0) ? 0 : cursor.getCount();
        } catch (Exception ex) {
            ex.getMessage();
            ex.printStackTrace();
            return 0;
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
    }


    /**
     * The calling activity finishes only after the view intent starts. When no app can handle the
     * intent, ActivityNotFoundException is swallowed and the activity stays open.
     */
    public static void openStorePage(Activity activity) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.example.messenger"));
            activity.startActivity(intent);
            activity.finish();
        } catch (ActivityNotFoundException ignored) {}
    }


    /**
     * A row counts only if its dur differs from -2; a null cursor or an exception gives false.
     */
    public static boolean itemExists(ContentResolver cr, String hino) {
        Cursor cursor = null;
        try {
            cursor = cr.query(ItemContract.CONTENT_URI, null, "hino=? and dur!=-2", new String[]{hino}, "_id ASC");
            return (cursor == null || cursor.getCount() == 0) ? false : true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ex) { ex.printStackTrace(); }
            }
        }
    }


    /**
     * getApplicationInfo throws NameNotFoundException for a package that is not installed, which
     * turns into false; the flags argument 0 asks for no extra data.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }


    /**
     * Same test as isLocked, but against silenceUntil.
     */
    public static boolean isSilenced() {
        return elapsedSinceStart() < silenceUntil;
    }


    /**
     * Keys the row by hino.hashCode() as _id. An existing row is rewritten in full only when the
     * new img is non-empty and different, the stored last-seen is 0, the name or code differs, or
     * the status changed, so a gender change alone is not written. When there is no row, one is
     * inserted.
     */
    public static void upsertUser(ContentResolver cr, ChatUser user) {
        String hino = user.hino;
        int hash = hino.hashCode();
        Uri uri = UserContract.CONTENT_URI;
        Cursor cursor = cr.query(uri, contactColumns, "_id=" + hash, null, "name ASC");
        int gender = user.gender;
        try {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                String oldStatus = cursor.getString(5);
                String newStatus = user.getStatus();
                boolean statusChanged;
                // Null and empty statuses count as equal, so an old null and a new "" is no
                // change, while an old "" and a new "x" is a change.
                if (TextUtils.isEmpty(oldStatus)) {
                    statusChanged = !TextUtils.isEmpty(newStatus);
                } else {
                    statusChanged = !oldStatus.equals(newStatus);
                }
                if ((user.img.length() > 0 && !user.img.equals(cursor.getString(0))) || cursor.getLong(3) == 0 || !user.getName().equals(cursor.getString(2)) || !user.getCode().equals(cursor.getString(8)) || statusChanged) {
                    ContentValues cv = new ContentValues();
                    cv.put("_id", Integer.valueOf(hash));
                    cv.put("gender", Integer.valueOf(gender));
                    cv.put("hino", hino);
                    cv.put("name", user.getName());
                    cv.put("img", user.img);
                    // When an update is triggered by another field, an empty user.img is still
                    // written, which replaces the stored image.
                    cv.put("status", newStatus);
                    cv.put("ls", Long.valueOf(user.getLastSeen()));
                    cv.put("nn", Long.valueOf(user.nn));
                    cv.put("ut", Long.valueOf(user.getUpdateTime()));
                    cv.put("pt", Long.valueOf(user.pt));
                    cv.put("c", user.getCode());
                    cr.update(uri, cv, "_id=" + hash, null);
                }
            } else {
                ContentValues cv = new ContentValues();
                cv.put("_id", Integer.valueOf(hash));
                cv.put("hino", hino);
                cv.put("name", user.getName());
                cv.put("gender", Integer.valueOf(gender));
                cv.put("img", user.img);
                cv.put("status", user.getStatus());
                cv.put("ls", Long.valueOf(user.getLastSeen()));
                cv.put("nn", Long.valueOf(user.nn));
                cv.put("ut", Long.valueOf(user.getUpdateTime()));
                cv.put("pt", Long.valueOf(user.pt));
                cv.put("c", user.getCode());
                cr.insert(uri, cv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
    }


    /**
     * Returns early when img or hino is empty. Otherwise it rewrites img and gender on every user
     * row with this hino, only when such a row exists, and swallows any update error.
     */
    public static void updateUserAvatar(ContentResolver cr, String hino, String img, int gender) {
        if (TextUtils.isEmpty(img) || TextUtils.isEmpty(hino)) return;
        Uri uri = UserContract.CONTENT_URI;
        Cursor cursor = cr.query(uri, contactColumns, "hino=?", new String[]{hino}, "name ASC");
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("img", img);
                    cv.put("gender", Integer.valueOf(gender));
                    cr.update(uri, cv, "hino=?", new String[]{hino});
                }
            } catch (Exception ignored) {
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }


    /**
     * Inserts the full profile only when no row has this hino hash as _id; unlike upsertUser, an
     * existing row is left untouched.
     */
    public static void insertUserIfAbsent(ContentResolver cr, ChatUser user) {
        String hino = user.hino;
        int hash = hino.hashCode();
        Uri uri = UserContract.CONTENT_URI;
        Cursor cursor = cr.query(uri, genderColumns, "_id=" + hash, null, "name ASC");
        try {
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put("_id", Integer.valueOf(hash));
                cv.put("hino", hino);
                cv.put("gender", Integer.valueOf(user.gender));
                cv.put("name", user.getName());
                cv.put("img", user.img);
                cv.put("status", user.getStatus());
                cv.put("ls", Long.valueOf(user.getLastSeen()));
                cv.put("nn", Long.valueOf(user.nn));
                cv.put("ut", Long.valueOf(user.getUpdateTime()));
                cv.put("pt", Long.valueOf(user.pt));
                cv.put("c", user.getCode());
                cr.insert(uri, cv);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
    }


    /**
     * Inserts a session when none exists for the id. Otherwise it updates myself and created only
     * when the stored created is not newer, so an older message never overwrites the summary. For
     * example, with 500 stored, created 400 leaves the row unchanged, while 500 or 600 updates it.
     */
    public static void upsertSession(ContentResolver cr, String id, short myself, long created) {
        String where = "_id=" + id;
        Uri uri = SessionContract.CONTENT_URI;
        Cursor cursor = null;
        try {
            // a support address is no number: it has no session row, and its messages still go
            cursor = cr.query(uri, createdColumns, where, null, "created DESC");
            if (cursor == null || cursor.getCount() == 0) {
                ContentValues cv = new ContentValues();
                cv.put("_id", Long.valueOf(id));
                cv.put("myself", Short.valueOf(myself));
                cv.put("created", Long.valueOf(created));
                cr.insert(uri, cv);
            } else {
                cursor.moveToFirst();
                if (cursor.getLong(0) <= created) {
                    ContentValues cv = new ContentValues();
                    cv.put("myself", Short.valueOf(myself));
                    cv.put("created", Long.valueOf(created));
                    cr.update(uri, cv, where, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
    }


    /**
     * Returns null when no row exists for the id hash or when reading fails. The ChatUser is built
     * from gender, id and name, and the remaining columns are copied in by index.
     */
    public static ChatUser loadUser(ContentResolver cr, String id) {
        Uri uri = UserContract.CONTENT_URI;
        Cursor cursor = cr.query(uri, contactColumns, "_id=" + id.hashCode(), null, "name ASC");
        ChatUser user = null;
        if (cursor != null) {
            try {
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    String name = cursor.getString(2);
                    int gender = cursor.getInt(1);
                    user = new ChatUser(gender, id, name);
                    String imgUrl = cursor.getString(0);
                    // The image is set only when the column is non-null, so a null keeps whatever
                    // the ChatUser constructor set.
                    if (imgUrl != null) user.setImg(imgUrl);
                    user.setStatus(cursor.getString(5));
                    user.setCode(cursor.getString(8));
                    user.setUpdateTime(cursor.getLong(4));
                    user.nn = cursor.getLong(6);
                    user.pt = cursor.getLong(7);
                    user.setLastSeen(cursor.getLong(3));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                user = null;
            } finally {
                try { cursor.close(); } catch (Exception ignored) {}
            }
        }
        return user;
    }


    public static void showWaitDialog(Activity activity, int titleRes) {
        try {
            // ProgressDialog.show already displays the dialog. If it throws, for example on a
            // finished activity, the error is logged and waitDialog keeps its previous reference.
            waitDialog = ProgressDialog.show(activity, activity.getString(titleRes), activity.getString(R.string.please_wait));
            waitDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // The server took the message: status 3 shows as sent.
    public static void markSent(ContentResolver cr, String id, long created) {
        // Sets status 3 on the exact message without checking its current status, so it also
        // overrides a 6 set by markFailed.
        ContentValues cv = new ContentValues();
        cv.put("myself", Short.valueOf((short) 3));
        cr.update(ChatHistoryUris.CONTENT_URI, cv, "title=" + id.hashCode() + " AND created=" + created, null);
    }


    /**
     * Status 4 is one of the two values markFailed accepts, so a message set here can later become
     * 6; like markSent, it does not check the current status.
     */
    public static void markQueued(ContentResolver cr, String id, long created) {
        ContentValues cv = new ContentValues();
        cv.put("myself", Short.valueOf((short) 4));
        cr.update(ChatHistoryUris.CONTENT_URI, cv, "title=" + id.hashCode() + " AND created=" + created, null);
    }
}
