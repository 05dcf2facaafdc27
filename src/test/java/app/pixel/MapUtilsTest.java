package app.pixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MapUtilsTest {

    @Test
    public void findCityPrefersNameThenZoneThenOffset() {
        // The trimmed name wins over a zone that names another city.
        assertEquals("London", MapUtils.findCity("Asia/Tokyo", "  london ").name);
        // An unknown name falls back to the first city listed for the zone.
        assertEquals("Los Angeles", MapUtils.findCity("America/Los_Angeles", "Nowhere").name);
        // No match: a synthesized city, 15 degrees of longitude per hour of offset.
        City synthesized = MapUtils.findCity("Etc/GMT-3", null);
        assertEquals("Etc/GMT-3", synthesized.name);
        assertEquals(45.0, synthesized.longitude, 0.0);
        assertEquals(25.0, synthesized.latitude, 0.0);
    }

    @Test
    public void findCityWithUnknownZoneSitsOnTheMeridian() {
        City city = MapUtils.findCity(null, null);
        assertNull(city.name);
        assertEquals(0.0, city.longitude, 0.0);
        assertEquals(270.0, MapUtils.normalizeDegrees(-90.0), 0.0);
    }
}
