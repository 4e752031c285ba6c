/*
 * Checks the Locations helpers. It covers distance in metres between two points, picking the
 * closest location from a list, normalising angles to the ±180 range, and the exceptions thrown
 * when a location lacks latitude or longitude. Points are built by the location helper, which sets
 * both coordinates.
 */
package core.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;

import com.cytetra.dorvotix.AppTestRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void distanceAndClosestLocation() {
        Location helsinki = location(60.1699, 24.9384);
        Location tampere = location(61.4978, 23.7610);
        Location turku = location(60.4518, 22.2666);
        Location espoo = location(60.2055, 24.6559);

        // One degree of latitude is about 111195 m, which matches a great-circle distance on a
        // sphere with a mean radius of 6371 km.
        assertEquals(111195, Locations.calculateDistanceInMeters(location(0, 0), location(1, 0)), 1);
        assertEquals(160900, Locations.calculateDistanceInMeters(helsinki, tampere), 1000);
        // The closest entry is returned as the list's own object, which assertSame checks.
        assertSame(espoo, Locations.findClosestLocation(Arrays.asList(tampere, turku, espoo), helsinki));
        assertSame(turku, Locations.findClosestLocation(Arrays.asList(tampere, turku), location(60.3, 22.0)));

        // A location with no coordinates anywhere in the list makes the search throw.
        assertThrows(LocationPropertyNotSetException.class,
                () -> Locations.findClosestLocation(Arrays.asList(helsinki, new Location()), tampere));
    }

    @Test
    public void yawOfAFullTurnOrMoreIsNormalized() {
        // A full turn is taken off, so 370 becomes 10 and −370 becomes −10.
        assertEquals(10, Locations.fixAngleTo180InDeg(370), 0);
        assertEquals(-10, Locations.fixAngleTo180InDeg(-370), 0);
        // Due north with a yaw of 360 gives 0, because a full-turn yaw counts as no turn.
        assertEquals(0, Locations.calculateDirectionInDeg(location(60, 24), location(61, 24), 360), 0);
    }

    @Test
    public void directionToALocationWithoutLatitudeThrowsTheLocationException() {
        Location noLatitude = new Location();
        // Only longitude is set, so reading latitude must raise the location exception.
        noLatitude.setProperty(LocationProperty.LONGITUDE, 24.0);
        assertThrows(LocationPropertyNotSetException.class,
                () -> Locations.calculateDirectionInDeg(location(60, 24), noLatitude, 0));
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location();
        location.setProperty(LocationProperty.LATITUDE, latitude);
        location.setProperty(LocationProperty.LONGITUDE, longitude);
        return location;
    }
}
