/*
 * Checks start-up state, then sends a location through the app's location pipeline. A
 * reverse-geocoding result is planted on the location service's client, and a GPS location is
 * simulated on the system LocationManager. The test then waits until the app's location name
 * becomes that address's locality. The name starts empty, so the final wait shows the location
 * travelled from the manager through the client's geocoder into the app.
 */
package com.zalvavan.todaystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.x;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TodayStudyApplicationTest {

    @Test
    public void startUpJoinsTheServicesAndTheLocatedCityReachesTheApp() throws Exception {
        TodayStudyApplication app = TodayStudyApplication.getApp();
        assertTrue(app == RuntimeEnvironment.getApplication());
        assertNotNull(x.app());
        assertNotNull(app.mSharePreUtils);
        // Empty before any location arrives, so the later wait can only pass once a name has
        // actually been set.
        assertEquals("", app.getLocName());

        Address address = new Address(Locale.CHINA);
        address.setLocality("太原市");
        // The geocoder is reached by reflection through the service's field client and that
        // object's field geocoder, so renaming either field breaks this test; the shadow then
        // answers reverse lookups with the single address above.
        Object client = ReflectionHelpers.getField(app.locationService, "client");
        ShadowGeocoder geocoder = Shadow.extract(ReflectionHelpers.getField(client, "geocoder"));
        geocoder.setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.87);
        fix.setLongitude(112.55);
        fix.setTime(System.currentTimeMillis());
        // The city that reaches the app comes from the planted address, not from these
        // coordinates, and it arrives asynchronously, hence the polling wait.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Backend.waitFor(() -> "太原市".equals(app.getLocName()));
    }
}
