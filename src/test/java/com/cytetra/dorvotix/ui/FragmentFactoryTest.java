/*
 * Checks that the fragment factory taken from the main activity builds list fragments that load
 * the expected rows. It checks a node list built from argument 3 and a sensor list built from
 * arguments 1 and 11. Each fragment is swapped into the tab's root container and read back through
 * the assets list view.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.assetsTab;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.rows;
import static com.cytetra.dorvotix.ui.AssetGroupsFragmentTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.AppTestRule;
import com.dorvotix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentFactoryTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    /**
     * Replaces whatever sits in the tab's root container with the given fragment. It returns the
     * list view that the rows helper finds for the given count, so callers can read child rows
     * directly. The second call relies on the replace discarding the node list before the sensor
     * list is read.
     */
    private static ListView place(MainActivity activity, Fragment fragment, int count) {
        activity.getTabFragmentManager().beginTransaction().replace(R.id.root_fragment, fragment).commit();
        return rows(activity, R.id.listView_assets_list, count);
    }

    @Test
    public void nodeListOfAnAssetAndSensorListOfANode() {
        MainActivity activity = assetsTab("anna", "anna-pass1");
        IFragmentFactory factory = activity.getFragmentFactory();

        ListView nodes = place(activity, factory.newNodesListFragmentInstance(3), 2);
        assertEquals("Freezer", text(nodes.getChildAt(0), R.id.textView_title));
        assertEquals("Door sensor", text(nodes.getChildAt(1), R.id.textView_title));

        ListView sensors = place(activity, factory.newSensorsListFragmentInstance(1, 11), 2);
        assertEquals("Cargo temperature", text(sensors.getChildAt(0), R.id.textView_title));
        // The second sensor row is checked by its adapter item id rather than by its title text.
        assertEquals(112, sensors.getItemIdAtPosition(1));
    }
}
