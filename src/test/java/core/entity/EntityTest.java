/*
 * Checks the entity model through Asset, Measurement and SensorValue. The first test builds
 * entities from JSON with Entities and writes them back. The second covers how typed setters
 * convert or reject values, how null unsets a property, and which lookups throw. The last test
 * shows that a JSON null leaves a number unset.
 */
package core.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.model.AssetProperty;
import com.cytetra.dorvotix.model.Measurement;
import com.cytetra.dorvotix.model.MeasurementProperty;
import com.cytetra.dorvotix.model.SensorValue;
import com.cytetra.dorvotix.model.SensorValueProperty;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void entitiesComeFromJsonAndGoBackToIt() throws Exception {
        // The first asset carries a key, "Unknown", that Asset does not define. The second asset
        // has no AlertCount.
        JSONArray json = new JSONArray("[{\"Id\":1,\"Name\":\"Truck 12\",\"AlertCount\":2,\"Unknown\":\"x\"},"
                + "{\"Id\":2,\"Name\":\"Van 7\"}]");
        List<Asset> assets = Entities.fromJSONArray(Asset.class, json);

        assertEquals("Truck 12", assets.get(0).getTextProperty(AssetProperty.NAME));
        assertEquals(2, assets.get(0).getAlertsCount());
        // An unset alert count reads as 0 through getAlertsCount instead of throwing.
        assertEquals(0, assets.get(1).getAlertsCount());
        // Writing back drops the undefined key and leaves out properties that were never set.
        assertEquals("[{\"Id\":1,\"Name\":\"Truck 12\",\"AlertCount\":2},{\"Id\":2,\"Name\":\"Van 7\"}]",
                Entities.toJSONArray(assets).toString());

        // A nested object is kept as JSON text and read back as its own entity.
        Measurement measurement = Entities.newEntity(Measurement.class,
                new JSONObject("{\"AssetId\":1,\"SensorValue\":{\"Value\":4.5,\"SiUnit\":\"C\"}}"));
        assertEquals(4.5, measurement.getSensorValue().getRealProperty(SensorValueProperty.VALUE), 0);
        // A nested SensorValue survives a round trip through toJSON, and the rebuilt Measurement
        // is equal to the first.
        assertEquals(measurement, new Measurement(measurement.toJSON()));

        // An array element that is not an object fails with PropertyNotFoundException.
        assertThrows(PropertyNotFoundException.class,
                () -> Entities.fromJSONArray(Asset.class, new JSONArray("[1]")));
    }

    @Test
    public void propertiesKeepTheirTypeRules() throws Exception {
        Asset asset = new Asset();
        // An integer property truncates 2.9 to 2 and stores it as a Long.
        asset.setProperty(AssetProperty.ALERTS_COUNT, 2.9);
        assertEquals(Long.valueOf(2), asset.getProperty(AssetProperty.ALERTS_COUNT));
        // A Date goes into an integer property as its milliseconds and can be read back as a Date.
        asset.setProperty(AssetProperty.ALERTS_COUNT, new Date(1234L));
        assertEquals(1234L, asset.getDateProperty(AssetProperty.ALERTS_COUNT).getTime());
        // A text property stores a number as its string form, so 7 reads as "7".
        asset.setProperty(AssetProperty.NAME, 7);
        assertEquals("7", asset.getTextProperty(AssetProperty.NAME));

        Measurement measurement = new Measurement();
        SensorValue value = new SensorValue();
        value.setProperty(SensorValueProperty.VALUE, 3);
        // A real property widens the int 3 to the Double 3.0.
        assertEquals(Double.valueOf(3.0), value.getProperty(SensorValueProperty.VALUE));
        measurement.setProperty(MeasurementProperty.SENSOR_VALUE, value);
        assertEquals(3.0, measurement.getSensorValue().getRealProperty(SensorValueProperty.VALUE), 0);

        // Numeric properties reject strings even when they hold a number, and a real property
        // rejects NaN.
        assertThrows(PropertyValueException.class, () -> asset.setProperty(AssetProperty.ALERTS_COUNT, "3"));
        assertThrows(PropertyValueException.class, () -> value.setProperty(SensorValueProperty.VALUE, "3.0"));
        assertThrows(PropertyValueException.class, () -> value.setProperty(SensorValueProperty.VALUE, Double.NaN));
        // The rejected sets left the earlier value of 1234 in place.
        assertEquals(1234L, (long) asset.getIntProperty(AssetProperty.ALERTS_COUNT));

        // Null unsets; reading an unset property, an unknown one or one under another type fails.
        asset.setProperty(AssetProperty.ALERTS_COUNT, null);
        assertFalse(asset.isPropertySet(AssetProperty.ALERTS_COUNT));
        assertThrows(PropertyNotSetException.class, () -> asset.getProperty(AssetProperty.ALERTS_COUNT));
        assertThrows(PropertyNotFoundException.class, () -> asset.getProperty(SensorValueProperty.UNIT_LABEL));
        assertThrows(PropertyNotFoundException.class, () -> asset.setProperty(SensorValueProperty.UNIT_LABEL, "x"));
        assertThrows(PropertyNotFoundException.class,
                () -> asset.getProperty(new PropertyDefinition("Name", PropertyType.INTEGER)));
        assertThrows(PropertyNotFoundException.class, () -> asset.getRealProperty(AssetProperty.NAME));

        // JSON with a rejected value leaves the entity as it was.
        assertThrows(PropertyValueException.class,
                () -> asset.fromJSON(new JSONObject("{\"Name\":\"Van 7\",\"Id\":\"one\"}")));
        assertEquals("7", asset.getTextProperty(AssetProperty.NAME));
    }

    @Test
    public void jsonNullLeavesANumberUnset() throws Exception {
        // A JSON null for Value leaves the property unset instead of failing.
        SensorValue value = new SensorValue(new JSONObject("{\"Value\":null,\"SiUnit\":\"C\"}"));
        assertFalse(value.isPropertySet(SensorValueProperty.VALUE));
    }
}
