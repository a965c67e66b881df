/*
 * Checks how locations flow into the app: the activity's location client storing province and city
 * in UserInfoModel, and LocationModule.checkLocationPermission answering JavaScript exactly once
 * per call with a GCJ-02 location or with an error. Locations are injected through the shadow
 * LocationManager by simulateFix, which then idles the main looper so listeners run before the
 * assertions. The geocoder's answer is set on the shadow of the client's Geocoder, reached by
 * reflection through the activity's gaodeEntity field.
 */
package com.app.ffcs.pkg.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.ralroza.tvhome.model.UserInfoModel;
import com.ralroza.tvhome.testing.JsCallback;
import com.ralroza.tvhome.testing.ReactHost;
import com.ralroza.tvhome.view.ReactviewActivity;

import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    /** The first fix at start stores province and city when it has an address, else nothing. */
    @Test
    public void locationAtStartStoresProvinceAndCity() {
        // Cleared first because UserInfoModel is a singleton shared across tests.
        UserInfoModel.getInstance().setLocation(null);
        ReactHost.launch();
        simulateFix(LocationManager.GPS_PROVIDER);
        // With no geocoder result there is no address, so nothing is stored.
        assertNull(UserInfoModel.getInstance().getLocation());

        // Launched again to reach the activity whose location client the geocoder answer is set
        // on.
        ReactviewActivity activity = ReactHost.launch().get();
        Object client = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "gaodeEntity"), "mLocationClient");
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        address.setThoroughfare("长安街");
        // The shadow Geocoder returns this one address for the lookup.
        shadowOf((Geocoder) ReflectionHelpers.getField(client, "mGeocoder")).setFromLocation(Collections.singletonList(address));
        simulateFix(LocationManager.GPS_PROVIDER);
        // Only province (admin area) and city (locality) are stored, as JSON; the street is left
        // out.
        assertEquals("{\"province\":\"北京市\",\"city\":\"北京市\"}", UserInfoModel.getInstance().getLocation());
    }

    /** With permission the first fix reaches JS once, in GCJ-02. */
    @Test
    public void checkLocationPermissionAnswersTheFirstFixOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReactHost.launch();
        JsCallback answer = new JsCallback();
        ReactHost.module(LocationModule.class).checkLocationPermission(JavaOnlyMap.of(), answer);
        // Both providers report a location, yet only one answer may reach JS.
        simulateFix(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER);
        // The answer takes the form (error, result): null first means no error, and the second
        // argument is the location as a JSON string with keys lat and log.
        assertNull(answer.call(1)[0]);
        JSONObject fix = new JSONObject((String) answer.call(1)[1]);
        // The Beijing point comes back shifted by the same offsets that gpsShiftsInsideChinaOnly
        // checks.
        assertEquals(39.9087 + 0.0014, fix.getDouble("lat"), 0.0003);
        assertEquals(116.3975 + 0.0062, fix.getDouble("log"), 0.0003);
        assertEquals(1, answer.calls.size());
    }

    /** A second call is answered too, once, with the fix it finds. */
    @Test
    public void everyCheckLocationPermissionIsAnsweredOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReactHost.launch();
        LocationModule module = ReactHost.module(LocationModule.class);
        JsCallback first = new JsCallback();
        JsCallback second = new JsCallback();
        module.checkLocationPermission(JavaOnlyMap.of(), first);
        simulateFix(LocationManager.GPS_PROVIDER);
        // A Shanghai location arrives after the first call is answered; the second call answers
        // with it (about 31.23) rather than with the Beijing location that follows.
        simulateFix(31.2304, 121.4737, LocationManager.GPS_PROVIDER);
        module.checkLocationPermission(JavaOnlyMap.of(), second);
        simulateFix(LocationManager.GPS_PROVIDER);
        assertEquals(39.91, new JSONObject((String) first.call(1)[1]).getDouble("lat"), 0.01);
        assertEquals(31.23, new JSONObject((String) second.call(1)[1]).getDouble("lat"), 0.01);
        assertEquals(1, first.calls.size());
        assertEquals(1, second.calls.size());
    }

    /** No activity, or the permission denied, answers the error. */
    @Test
    public void checkLocationPermissionAnswersErrors() throws Exception {
        ActivityController<ReactviewActivity> host = ReactHost.launch();
        LocationModule module = ReactHost.module(LocationModule.class);
        JsCallback answer = new JsCallback();
        module.checkLocationPermission(JavaOnlyMap.of(), answer);
        ShadowActivity.PermissionsRequest asked = shadowOf(host.get()).getLastRequestedPermission();
        // The denial is fed back with the same request code and permissions the module asked for.
        host.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertArrayEquals(new Object[]{"Permissions weren't granted", null}, answer.call(1));

        // Pausing the host leaves the module without a current activity, so the call answers the
        // error straight away.
        host.pause();
        module.checkLocationPermission(JavaOnlyMap.of(), answer);
        assertArrayEquals(new Object[]{"can't find current Activity", null}, answer.call(2));
    }

    /** A fix in Beijing from each provider, then the main looper idled. */
    private static void simulateFix(String... providers) {
        simulateFix(39.9087, 116.3975, providers);
    }

    /**
     * Each provider gets its own Location at the same point; idling the main looper afterwards
     * delivers them to the listeners.
     */
    private static void simulateFix(double latitude, double longitude, String... providers) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : providers) {
            Location fix = new Location(provider);
            fix.setLatitude(latitude);
            fix.setLongitude(longitude);
            shadowOf(manager).simulateLocation(fix);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
