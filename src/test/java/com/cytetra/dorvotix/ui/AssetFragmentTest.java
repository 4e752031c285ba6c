/*
 * Tests AssetFragment's expandable-list adapter with no screen. Five readings from nodes 12 and 11
 * arrive interleaved as 12, 11, 12, 11, 12. The adapter must form one group per node, ordered by
 * each node's first reading, with children kept in arrival order: node 12 gets 3 children and node
 * 11 gets 2.
 */
package com.cytetra.dorvotix.ui;

import static org.junit.Assert.assertEquals;

import com.cytetra.dorvotix.model.AssetMeasurements;

import com.cytetra.dorvotix.AppTestRule;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetFragmentTest {

    /** Clears the app's singletons that this test's Application sets up. */
    @Rule
    public AppTestRule app = new AppTestRule();

    private static JSONObject reading(long nodeId, String nodeName, String sensorId) throws Exception {
        // Every reading belongs to asset 1; only the node and sensor change.
        return new JSONObject().put("AssetId", 1).put("NodeId", nodeId).put("NodeName", nodeName).put("SensorId", sensorId);
    }

    @Test
    public void measurementsAreGroupedByNodeInFirstSeenOrder() throws Exception {
        // ExpandListAdapter is an inner class, so it is created through an AssetFragment instance.
        // The two nulls fill the remaining constructor arguments.
        AssetFragment.ExpandListAdapter adapter = new AssetFragment().new ExpandListAdapter(RuntimeEnvironment.getApplication(), null, null);
        JSONArray list = new JSONArray().put(reading(12, "Tracker", "121")).put(reading(11, "Cargo hold", "111"))
                .put(reading(12, "Tracker", "122")).put(reading(11, "Cargo hold", "112")).put(reading(12, "Tracker", "123"));
        adapter.setData(new AssetMeasurements(new JSONObject().put("serverUtcDateTime", "2024-03-05T10:00:00.000Z").put("measurementList", list)));

        assertEquals(2, adapter.getGroupCount());
        assertEquals(12, adapter.getGroupId(0));
        assertEquals(3, adapter.getChildrenCount(0));
        // Child 1 of node 12 is its second reading, sensor "122", which confirms that order within
        // a group is kept.
        assertEquals("122", adapter.getChild(0, 1).getTextProperty(com.cytetra.dorvotix.model.MeasurementProperty.SENSOR_ID));
        assertEquals(11, adapter.getGroupId(1));
        assertEquals(2, adapter.getChildrenCount(1));
    }
}
