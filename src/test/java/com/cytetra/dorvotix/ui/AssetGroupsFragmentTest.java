/*
 * Robolectric tests of the assets tab, from the group list through the asset list and asset pager
 * to a chart. assetsTab logs in and selects the tab. shown reads whichever fragment fills the
 * tab's root container. rows waits until a list both reports and lays out the expected rows, so
 * getChildAt can be used for every row. Other tests put pagers built by the activity's fragment
 * factory straight into the root container, some after scheduling a GetAssets whose data is fixed,
 * to see how the pager copes with empty or missing data. Other test classes also use text, shown
 * and assetsTab.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.model.Asset;
import com.cytetra.dorvotix.network.scheduledrequest.GetAssets;
import com.dorvotix.R;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AssetGroupsFragmentTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    /** Opens the assets tab of a logged-in user and returns the main screen. */
    static MainActivity assetsTab(String user, String password) {
        MainActivity activity = login(user, password).get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(Tab.ASSETS.getTag()) != null);
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getTabFragmentManager().findFragmentById(R.id.root_fragment);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits until the list holds count rows and they are laid out. */
    static ListView rows(MainActivity activity, int listId, int count) {
        waitFor(() -> {
            View view = shown(activity).getView();
            ListView list = view == null ? null : view.findViewById(listId);
            // getCount counts adapter items and getChildCount counts laid-out child views.
            // Requiring both to equal count makes getChildAt valid for every row.
            return list != null && list.getCount() == count && list.getChildCount() == count;
        });
        // Looked up again after the wait, because the lambda can only return a boolean.
        return shown(activity).getView().findViewById(listId);
    }

    @Test
    public void groupOpensAssetsWithIconsThenPagerPageAndChart() {
        MainActivity activity = assetsTab("anna", "anna-pass1");
        ListView groups = rows(activity, R.id.listView_asset_groups, 2);
        assertEquals("Vehicles", text(groups.getChildAt(0), R.id.textView_title));
        assertEquals("2", text(groups.getChildAt(0), R.id.textView_count));
        // The alert badge is hidden until alert counts arrive, so the test waits for it before
        // reading any count.
        waitFor(() -> groups.getChildAt(0).findViewById(R.id.alert_count_badge).getVisibility() == View.VISIBLE);
        assertEquals("5", text(groups.getChildAt(0), R.id.alert_count));
        assertEquals("2", text(groups.getChildAt(1), R.id.alert_count));

        // Sends the first group's view, position and item ID to the list's click listener, as a
        // tap would.
        groups.performItemClick(groups.getChildAt(0), 0, 1);
        ListView assets = rows(activity, R.id.listView_assets_list, 2);
        assertTrue(shown(activity) instanceof AssetsListFragment);
        assertEquals("Van 7", text(assets.getChildAt(1), R.id.textView_title));
        assertEquals("3", text(assets.getChildAt(0), R.id.alert_count));
        ImageView icon = assets.getChildAt(0).findViewById(R.id.image);
        // The icon loads later; a BitmapDrawable shows it has arrived.
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);

        // Tapping the second asset opens the pager on that asset, so its current item is 1.
        assets.performItemClick(assets.getChildAt(1), 1, 2);
        waitFor(() -> shown(activity) instanceof AssetPagerFragment && shown(activity).getView() != null);
        View pager = shown(activity).getView();
        View alertButton = pager.findViewById(R.id.alert_button);
        assertEquals(View.VISIBLE, alertButton.getVisibility());
        assertEquals("2", text(alertButton, R.id.alert_count));
        ViewPager viewPager = pager.findViewById(R.id.viewPager_assetpager);
        assertEquals(1, viewPager.getCurrentItem());

        // The pager's child fragments can include other assets' pages, so the page is picked by
        // its asset ID argument, 2.
        Fragment page = shown(activity).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments().getLong("AssetFragment.ID_ARGUMENT") == 2).findFirst().get();
        ExpandableListView list = page.getView().findViewById(R.id.list);
        ExpandableListAdapter readings = list.getExpandableListAdapter();
        // Waits until the readings have loaded into one node group and the list has expanded that
        // group.
        waitFor(() -> readings.getGroupCount() == 1 && list.isGroupExpanded(0));
        assertEquals("Van 7", text(page.getView(), R.id.textView_title));
        // "2 / 2": the second of the group's two assets.
        assertEquals("2 / 2", text(page.getView(), R.id.textView_number));
        assertEquals(2, readings.getChildrenCount(0));
        assertEquals("Cabin", text(readings.getGroupView(0, true, null, list), R.id.label));
        View reading = readings.getChildView(0, 0, false, null, list);
        assertTrue(text(reading, R.id.value).matches("-?\\d+(\\.\\d+)?"));
        assertEquals("°C", text(reading, R.id.unit));
        assertTrue(text(reading, R.id.time_ago).length() > 0);
        // Rows are recycled between the live reading and the offline probe: each shows as a fresh row does.
        View probe = readings.getChildView(0, 1, false, null, list);
        // Each row is built with the other row's view passed as convertView. Its texts and value
        // colour must equal those of a freshly inflated row, so nothing carries over from the
        // recycled row.
        assertEquals(shows(reading), shows(readings.getChildView(0, 0, false, readings.getChildView(0, 1, false, null, list), list)));
        assertEquals(shows(probe), shows(readings.getChildView(0, 1, false, readings.getChildView(0, 0, false, null, list), list)));
        waitFor(() -> ((ImageView) page.getView().findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);

        // Clicking a reading child opens that sensor's chart.
        list.performItemClick(reading, 1, readings.getChildId(0, 0));
        waitFor(() -> shown(activity) instanceof ChartFragment);

        // Back returns to the pager. Moving to page 0 switches the alert button to that asset's
        // count, 3.
        activity.onBackPressed();
        waitFor(() -> shown(activity) instanceof AssetPagerFragment && shown(activity).getView() != null);
        View back = shown(activity).getView();
        ((ViewPager) back.findViewById(R.id.viewPager_assetpager)).setCurrentItem(0);
        assertEquals("3", text(back.findViewById(R.id.alert_button), R.id.alert_count));
        back.findViewById(R.id.alert_button).performClick();
        waitFor(() -> shown(activity) instanceof AlertsFragment);
    }

    /** The value, unit and time a reading row shows, and the value's colour. */
    private static String shows(View row) {
        // Joined with "|" so a single equality compares all four values.
        return text(row, R.id.value) + "|" + text(row, R.id.unit) + "|" + text(row, R.id.time_ago)
                + "|" + ((TextView) row.findViewById(R.id.value)).getCurrentTextColor();
    }

    /** Opens an asset pager in the assets tab and returns its pager once it has the given number of pages. */
    private static ViewPager pager(MainActivity activity, Fragment fragment, int pages) {
        // Not added to the back stack. The wait covers both creating the view and the adapter
        // reaching the page count, which can come after a request answers.
        activity.getTabFragmentManager().beginTransaction().replace(R.id.root_fragment, fragment).commit();
        waitFor(() -> shown(activity) == fragment && fragment.getView() != null
                && ((ViewPager) fragment.getView().findViewById(R.id.viewPager_assetpager)).getAdapter().getCount() == pages);
        return fragment.getView().findViewById(R.id.viewPager_assetpager);
    }

    /** Schedules group 1's assets request as one whose data is the given list. */
    private static void scheduleAssetsHolding(MainActivity activity, ArrayList<Asset> data) {
        // The subclass overrides only getData, so any code reading this scheduled request gets
        // exactly the given list, null included.
        AppContext.get().getRequestScheduler().add(new GetAssets(activity, 1) {
            @Override
            public ArrayList<Asset> getData() {
                return data;
            }
        });
    }

    @Test
    public void lookedUpAssetStaysWhenTheScheduledAssetsArrive() {
        MainActivity activity = assetsTab("anna", "anna-pass1");
        // A pager for a single asset looked up by node address starts with one page.
        ViewPager viewPager = pager(activity, activity.getFragmentFactory()
                .newAssetPagerFragmentInstance(0, "Node", "ND-0A-0021", AssetPagerFragment.AssetIdBy.NODE), 1);
        // A real assets request for the group is then scheduled. After its response the pager must
        // still have one page and stay visible.
        GetAssets assets = new GetAssets(activity, 1);
        AppContext.get().getRequestScheduler().add(assets);
        waitFor(assets::hasResponse);
        assertEquals(1, viewPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, viewPager.getVisibility());
    }

    @Test
    public void mapButtonOfAnEmptyAssetListOpensTheMap() {
        MainActivity activity = assetsTab("anna", "anna-pass1");
        // A group whose assets have all gone: its list loads empty.
        scheduleAssetsHolding(activity, new ArrayList<>());
        // With the group's data an empty list, the pager has zero pages, yet the map button still
        // opens the map.
        Fragment fragment = activity.getFragmentFactory().newAssetPagerFragmentInstance(0, "Vehicles");
        pager(activity, fragment, 0);
        fragment.getView().findViewById(R.id.map_button).performClick();
        waitFor(() -> shown(activity) instanceof MapFragment);
    }

    @Test
    public void assetPageOpensWhileTheAssetsRequestHoldsNoData() {
        MainActivity activity = assetsTab("anna", "anna-pass1");
        // A refresh that failed, or one stopped before its reply, leaves the request without data.
        scheduleAssetsHolding(activity, null);
        // Opened for asset "2" while the request's data is null, the pager still gets one page
        // showing that asset.
        Fragment fragment = activity.getFragmentFactory().newAssetPagerFragmentInstance("2", 0, "Vehicles");
        pager(activity, fragment, 1);
        waitFor(() -> fragment.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getView() != null && "Van 7".equals(text(f.getView(), R.id.textView_title))));
    }

    @Test
    public void onlyThePlaceholderGroupGoesStraightToAllAssets() {
        // For this user the tab opens the asset list directly under the header "All assets".
        MainActivity activity = assetsTab("ville", "ville-pass2");
        ListView assets = rows(activity, R.id.listView_assets_list, 2);
        assertEquals("All assets", text(shown(activity).getView(), R.id.header));
        assertEquals("Cold room 3", text(assets.getChildAt(1), R.id.textView_title));
        // An empty back stack shows the asset list was not pushed over a group list.
        assertEquals(0, activity.getTabFragmentManager().getBackStackEntryCount());
    }
}
