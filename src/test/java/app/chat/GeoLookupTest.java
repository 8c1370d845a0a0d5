package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.location.Location;

import com.melrabex.chatroulette.structs.MyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import testsupport.StandIn;
import testsupport.StandInRunner;

/** The coordinate and IP location lookups, answered by the server stand-in. */
@RunWith(StandInRunner.class)
public class GeoLookupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MyLocation resolve(Location fix) throws InterruptedException {
        BlockingQueue<Object> result = new ArrayBlockingQueue<>(1);
        GeoLookup.resolve(app, fix, (code, value) -> result.add(value == null ? "none" : value));
        Object r = result.poll(20, TimeUnit.SECONDS);
        assertNotNull(r);
        return (MyLocation) r;
    }

    @Test
    public void coordinatesResolveToTheNearestPlace() throws Exception {
        StandIn.server().addPlace(null, "NO", "Vestland", "Bergen", 60.39, 5.32);
        Location fix = new Location("gps");
        fix.setLatitude(60.3);
        fix.setLongitude(5.4);
        MyLocation l = resolve(fix);
        assertEquals("NO", l.countryCode);
        assertEquals("Bergen", l.locality);
    }

    @Test
    public void withoutAFixTheIpLookupsAnswer() throws Exception {
        assertEquals("Oslo", resolve(null).locality);
        // each provider reads its own service's reply
        assertEquals("NO", new IpInfoProvider(app, "info").fetchLocation().countryCode);
        assertEquals("NO", new IpApiProvider(app, "api").fetchLocation().countryCode);
        assertEquals("NO", new IpStackProvider(app, "stack").fetchLocation().countryCode);
    }
}
