package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import ChatContracts.DbHelperUtils;
import app.torvavik.provider.ChatProvider;
import app.torvavik.ui.TrackingInstant;
import promo.ChatUser;
import promo.ContactEntry;
import provider.ChatHistoryUris;
import provider.SessionContract;
import testsupport.StandInRunner;

/** The storage jobs: ChatStore through the four content providers, per account. */
@RunWith(StandInRunner.class)
public class ChatStoreTest {
    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    private int count(android.net.Uri uri, String selection) {
        try (Cursor c = cr.query(uri, null, selection, null, null)) {
            return c == null ? -1 : c.getCount();
        }
    }

    @Test
    public void usersMessagesAndMatchesAreStoredUpdatedAndDeleted() {
        ChatUser user = new ChatUser(1, "4711", "Ann");
        user.setImg("p1");
        ChatStore.upsertUser(cr, user);
        user.updateName("Anna");
        ChatStore.upsertUser(cr, user);
        ChatUser loaded = ChatStore.loadUser(cr, "4711");
        assertNotNull(loaded);
        assertEquals("Anna", loaded.getName());
        assertEquals(1, loaded.gender);

        // a message is kept once per partner and time, and opens a recent-chat row
        assertTrue(ChatStore.insertMessageIfAbsent(cr, "4711", "hello", 1000L, null));
        assertFalse(ChatStore.insertMessageIfAbsent(cr, "4711", "hello", 1000L, null));
        assertTrue(ChatStore.insertMessageIfAbsent(cr, "4711", "again", 2000L, null));
        assertEquals(2, count(ChatHistoryUris.CONTENT_URI, "title=" + "4711".hashCode()));
        assertEquals(1, count(SessionContract.CONTENT_URI, "_id=4711"));
        ChatStore.deleteMessage(cr, "4711", 1000L);
        ChatStore.deleteMessage(cr, "4711", 2000L);
        assertEquals(0, count(ChatHistoryUris.CONTENT_URI, "title=" + "4711".hashCode()));
        assertEquals(0, count(SessionContract.CONTENT_URI, "_id=4711"));

        // a match item
        ChatStore.insertItem(cr, new ContactEntry(-1, 3000L, "{}", user));
        assertTrue(ChatStore.itemExists(cr, "4711"));
        ChatStore.deleteItemsByHino(cr, "4711");
        assertFalse(ChatStore.itemExists(cr, "4711"));
    }

    @Test
    public void eachAccountHasItsOwnTables() {
        ChatPrefs.saveHiNo(RuntimeEnvironment.getApplication(), 1, "7");
        TrackingInstant.switchAccount(RuntimeEnvironment.getApplication(), ChatPrefs.getHiNo(RuntimeEnvironment.getApplication()));
        assertEquals("notes7", ChatProvider.tableName);
        ChatStore.upsertUser(cr, new ChatUser(0, "99", "Bo"));

        TrackingInstant.switchAccount(RuntimeEnvironment.getApplication(), "8");
        assertNull(ChatStore.loadUser(cr, "99"));

        TrackingInstant.switchAccount(RuntimeEnvironment.getApplication(), "7");
        assertEquals("Bo", ChatStore.loadUser(cr, "99").getName());
        SQLiteDatabase db = DbHelperUtils.getHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("select name from sqlite_master where name in ('users7','notes7','match7','recents7')", null)) {
            assertEquals(4, c.getCount());
        }
    }
}
