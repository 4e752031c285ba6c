/*
 * Robolectric tests of the favourites list. showTiles adds a sensor tile and then an asset tile
 * through the app's favourites manager, passing in measurements fetched by a direct request, and
 * waits for each row; the asset tile ends up first. Each row holds a ViewPager whose pages are
 * labelled "n/m", and page() finds a laid-out page by that label. The edit test drags rows with
 * synthetic touch events and removes rows through a confirmation dialog. It compares the list's
 * order with the manager's tiles to tell unsaved edits from saved ones.
 */
package com.cytetra.dorvotix.ui;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.FavouritesManager;
import com.cytetra.dorvotix.model.AssetMeasurements;
import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.network.request.GetLatestMeasurementsForAssetIdRequest;
import com.cytetra.dorvotix.network.request.GetLatestSensorMeasurementRequest;
import com.dorvotix.R;

import core.entity.Entities;
import core.network.IRequest;
import core.network.RequestResult;
import core.network.manager.IRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void tilePagesOpenTheAssetAndTheSensorsAlerts() {
        MainActivity activity = login("anna", "anna-pass1").get();
        ListView list = showTiles(activity);

        // The asset tile has two pages; tapping its first page opens the asset pager for asset
        // "3".
        View coldRoomPage = page(list, 0, "1/2");
        assertEquals("Cold room 3", text(coldRoomPage, R.id.asset_name));
        assertEquals("Freezer", text(coldRoomPage, R.id.node_name));
        assertEquals("2/2", text(page(list, 0, "2/2"), R.id.page_no));
        coldRoomPage.performClick();
        waitFor(() -> current(activity) instanceof AssetPagerFragment);
        assertEquals("3", current(activity).getArguments().getString("AssetFragment.ASSET_IDS"));

        activity.onBackPressed();
        waitFor(() -> current(activity) instanceof FavoritesFragment);
        // The sensor tile has one page. Its badge shows 1 alert and opens the alerts screen
        // holding only that sensor's alert.
        View badge = page(list, 1, "1/1").findViewById(R.id.alert_count_badge);
        assertEquals("1", text(badge, R.id.alert_count));
        badge.performClick();
        waitFor(() -> current(activity) instanceof AlertsFragment
                && ((ListView) current(activity).getView().findViewById(R.id.alerts_list)).getCount() > 0);
        ListView alerts = current(activity).getView().findViewById(R.id.alerts_list);
        assertEquals(1, alerts.getCount());
        assertEquals("Cargo too warm", text(alerts.getChildAt(0), R.id.trigger_name));
    }

    @Test
    public void editModeRemovesAfterConfirmingAndSavesOrCancelsADragOrARemoval() {
        MainActivity activity = login("anna", "anna-pass1").get();
        ListView list = showTiles(activity);
        FavouritesManager favourites = AppContext.get().getFavouritesManager();

        activity.findViewById(R.id.btn_edit).performClick();
        // Dragging row 0 over row 1 swaps the two rows in the list at once. Cancel restores "3",
        // "1" and hides the drag handles.
        drag(list, 0, 1);
        assertEquals(List.of("1", "3"), assetIds(list));
        activity.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> list.getChildAt(0).findViewById(R.id.drag_handle).getVisibility() == View.GONE);
        assertEquals(List.of("3", "1"), assetIds(list));

        activity.findViewById(R.id.btn_edit).performClick();
        drag(list, 0, 1);
        activity.findViewById(R.id.btn_done).performClick();
        // Done saves the dragged order into the manager's tiles.
        assertEquals(List.of("1", "3"), assetIds(favourites.getTiles()));

        activity.findViewById(R.id.btn_edit).performClick();
        waitFor(() -> list.getChildAt(1).findViewById(R.id.btn_remove).isShown());
        // Answering no keeps both rows. Answering yes removes the row from the list only, and
        // cancel brings it back without the manager having changed.
        remove(list, 1, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list.getCount());
        remove(list, 1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("1"), assetIds(list));
        activity.findViewById(R.id.btn_cancel).performClick();
        assertEquals(List.of("1", "3"), assetIds(list));
        assertEquals(List.of("1", "3"), assetIds(favourites.getTiles()));

        activity.findViewById(R.id.btn_edit).performClick();
        waitFor(() -> list.getChildAt(1).findViewById(R.id.btn_remove).isShown());
        // A removal followed by done is saved. Afterwards the scheduler has no request under that
        // tile request name.
        remove(list, 1, AlertDialog.BUTTON_POSITIVE);
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(List.of("1"), assetIds(list));
        assertEquals(List.of("1"), assetIds(favourites.getTiles()));
        assertNull(AppContext.get().getRequestScheduler().getRequest("GetLatestMeasurementsForTile2"));
    }

    /** Taps the remove button of the given row and answers its confirmation with the given button. */
    private static void remove(ListView list, int row, int button) {
        list.getChildAt(row).findViewById(R.id.btn_remove).performClick();
        // Uses the dialog Robolectric recorded last and waits for it to close before the caller
        // reads the list.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** The sensor tile of Truck 12's cargo temperature, then Cold room 3's asset tile, which comes first. */
    private static ListView showTiles(MainActivity activity) {
        ListView list = activity.findViewById(R.id.listView_favorites);
        FavouritesManager favourites = AppContext.get().getFavouritesManager();
        favourites.addSensor(1, 11, 111, latest(GetLatestSensorMeasurementRequest.request("1", "11", "111")));
        // Each add is awaited before the next, so the rows arrive in a fixed order.
        waitFor(() -> list.getChildCount() == 1);
        favourites.addAsset(3, latest(GetLatestMeasurementsForAssetIdRequest.request("3")));
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    /** Presses the row's drag handle, moves down and lifts over the other row, as a finger would. */
    private static void drag(ListView list, int from, int to) {
        waitFor(() -> list.getChildAt(from).findViewById(R.id.drag_handle).isShown());
        View handle = list.getChildAt(from).findViewById(R.id.drag_handle);
        View target = list.getChildAt(to);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // y is the handle's centre in list coordinates: the row's top plus the handle's top plus
        // half its height.
        float y = list.getChildAt(from).getTop() + handle.getTop() + handle.getHeight() / 2f;
        float toY = target.getTop() + target.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down, one move halfway, then up at the target row's centre. All three share the same
        // downTime, with event times 50 ms apart.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y + toY) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        waitFor(() -> true);
    }

    private static List<String> assetIds(ListView list) {
        List<Tile> tiles = new ArrayList<>();
        // getItemAtPosition reads the adapter's current order, unsaved edits included.
        for (int i = 0; i < list.getCount(); i++) tiles.add((Tile) list.getItemAtPosition(i));
        return assetIds(tiles);
    }

    private static List<String> assetIds(List<Tile> tiles) {
        List<String> ids = new ArrayList<>();
        for (Tile tile : tiles) ids.add(tile.getTextProperty(TileProperty.ASSET_ID));
        return ids;
    }

    private static View page(ListView list, int row, String pageNo) {
        ViewPager pager = list.getChildAt(row).findViewById(R.id.viewPager_item);
        // Only pages the pager has created as child views are searched; an unknown label fails the
        // test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pageNo.equals(text(pager.getChildAt(i), R.id.page_no))) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + pageNo);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Fragment current(MainActivity activity) {
        return activity.getTabFragmentManager().findFragmentById(R.id.root_fragment);
    }

    /** The latest measurements the app's request gets, as the add-favourite screens pass them on. */
    public static AssetMeasurements latest(IRequest request) {
        IRequestManager requests = AppContext.get().getRequestManager();
        // Sends the request through the app's request manager and takes its result. The
        // measurements are the result data's "value" object.
        RequestResult result = requests.getRequestResult(requests.makeRequest(request));
        try {
            return Entities.newEntity(AssetMeasurements.class, result.data().getJSONObject("value"));
        } catch (Exception e) {
            // Any request or parsing failure is rethrown unchecked, so callers need no throws
            // clause.
            throw new RuntimeException(e);
        }
    }
}
