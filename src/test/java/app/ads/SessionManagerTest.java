package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import api.BaseRequest;
import api.EncryptedRequest;
import app.net.request.ProfileUpdateRequest;
import provider.ChatHistoryUris;
import server.StandInServer;
import testsupport.StandIn;
import testsupport.StandInRunner;
import testsupport.Waits;

/** Login, registration, the real-time channel and session expiry against the server stand-in. */
@RunWith(StandInRunner.class)
public class SessionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(10);
    private final ResultHandler callback = (code, result) -> results.add(new Object[]{code, result});

    @After
    public void logOut() throws InterruptedException {
        testsupport.Users.signOut();
    }

    private Object[] login(String socialId, String name) throws InterruptedException {
        // what FirstTimeLoginActivity passes for a Facebook sign-in (mode 2); a name registers
        SessionManager.getInstance(app).performLogin(2, "md5-of-token", socialId, false, callback, null,
                null, name, 1, "NO", null, null, null, null, null, name == null ? 0 : 631152000000L);
        Object[] r = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no login result", r);
        if (r[0].equals(0)) {
            // what the login screen keeps for the silent logins that follow
            ChatPrefs.saveProfile(Robolectric.buildActivity(AppCompatActivity.class).create().get(), 2, socialId,
                    "md5-of-token", 1, (String) r[1]);
        }
        return r;
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return Waits.until(condition, 600, 50);
    }

    private int messagesFrom(String id) {
        try (Cursor c = app.getContentResolver().query(ChatHistoryUris.CONTENT_URI, null, "title=" + id.hashCode(), null, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    @Test
    public void unknownAccountIsNewUserAndRegisteringCreatesIt() throws Exception {
        assertEquals(160, login("fb-new-1", null)[0]);
        SessionManager.getInstance(app).logout();

        Object[] r = login("fb-new-1", "Ann");
        assertEquals(0, r[0]);
        StandInServer.Account account = StandIn.server().account((String) r[1]);
        assertEquals("Ann", account.name);
        assertEquals(631152000000L, account.birthday);
        assertEquals(r[1], ChatPrefs.getHiNo(app));
    }

    @Test
    public void knownAccountGetsSessionKeyIdAndQuotas() throws Exception {
        String id = StandIn.server().createAccount("2:fb-known", "Bo", 0);
        Object[] r = login("fb-known", null);
        assertEquals(0, r[0]);
        assertEquals(id, r[1]);
        assertNotNull(BaseRequest.sessionToken);
        assertTrue(EncryptedRequest.getKey().length() > 0);
        assertEquals(id, ChatPrefs.getHiNo(app));
        assertEquals(100, ChatStore.pageSize);
    }

    @Test
    public void messagesArriveOverTheSocketAndByPollingWhenItIsDown() throws Exception {
        StandInServer server = StandIn.server();
        String me = server.createAccount("2:fb-rt", "Cy", 1);
        String other = server.createAccount("2:fb-rt-other", "Di", 0);
        assertEquals(0, login("fb-rt", null)[0]);

        assertTrue(waitFor(() -> server.connectedSockets(me) > 0));
        server.sendMessage(other, me, "over the socket", System.currentTimeMillis());
        assertTrue(waitFor(() -> messagesFrom(other) == 1));

        server.setSocketsOpen(false);
        try {
            server.sendMessage(other, me, "by polling", System.currentTimeMillis() + 1);
            assertTrue(waitFor(() -> messagesFrom(other) == 2));
        } finally {
            server.setSocketsOpen(true);
        }
    }

    @Test
    public void expiredSessionLogsInAgainSilently() throws Exception {
        StandInServer server = StandIn.server();
        String me = server.createAccount("2:fb-exp", "Ed", 0);
        String other = server.createAccount("2:fb-exp-other", "Fi", 1);
        assertEquals(0, login("fb-exp", null)[0]);
        String first = BaseRequest.sessionToken;

        // the next poll of the client meets the expired session
        server.setSocketsOpen(false);
        try {
            server.expireSessions(me);
            assertTrue(waitFor(() -> BaseRequest.sessionToken != null && !BaseRequest.sessionToken.equals(first)));
        } finally {
            server.setSocketsOpen(true);
        }
        // and carries on under the new session
        java.util.HashMap<String, String> change = new java.util.HashMap<>();
        change.put("hob", "chess");
        results.clear();
        ProfileUpdateRequest.updateProfile(app, change, callback);
        assertEquals(0, results.poll(20, TimeUnit.SECONDS)[0]);
        assertEquals("chess", server.account(me).hobbies);
    }

    @Test
    public void anAccountSuspendedNoticeEndsTheSessionAfterItIsShown() throws Exception {
        StandInServer server = StandIn.server();
        String me = server.createAccount("2:fb-susp", "Gus", 0);
        assertEquals(0, login("fb-susp", null)[0]);
        assertTrue(waitFor(() -> server.connectedSockets(me) > 0));
        server.account(me).ut |= 4;
        server.deliver(me, "{\"e\":\"esm\",\"gt\":7,\"ts\":" + System.currentTimeMillis() + "}");
        assertTrue(waitFor(() -> messagesFrom("10003") == 1));
        assertTrue(BaseRequest.sessionToken != null);
        assertTrue(waitFor(() -> BaseRequest.sessionToken == null));
    }

    @Test
    public void theMainScreenReportsTheLocation() throws Exception {
        StandInServer server = StandIn.server();
        String me = server.createAccount("2:fb-loc", "Gro", 1);
        assertEquals(0, login("fb-loc", null)[0]);
        app.torvavik.ui.MainActivity main = Robolectric.buildActivity(app.torvavik.ui.MainActivity.class).setup().get();
        // what the location lookup hands the main screen
        new app.callbacks.MainLocationCallback(main, 0).onResult(0,
                new com.melrabex.chatroulette.structs.MyLocation(60.39, 5.32, "NO", "Vestland", "Bergen"));
        assertTrue(waitFor(() -> "Bergen".equals(server.account(me).locality)));
        assertEquals("Vestland", server.account(me).area);
        assertEquals(60.39, server.account(me).latitude, 0.001);
    }
}
