/*
 * Walks the add-favourites wizard under Robolectric. Every test logs in and starts
 * AddFavoritesActivity, then moves through its steps in order: a kind list, assets, nodes and
 * sensors. The choose helper waits, through loaded, for the expected step's fragment and list row
 * before tapping it. Which row is picked in the first step sets how many steps follow. The tests
 * then check the main screen's favourites list, the stored Tile count, an alert dialog or a step's
 * no-data view. Other tests pause the screen while a step loads, recreate it mid-wizard, or stop
 * the test server so that one step's load fails.
 */
package com.cytetra.dorvotix.ui.addfavorites;

import static com.cytetra.dorvotix.AppTestRule.login;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.AppTestRule;
import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.ui.MainActivity;
import com.dorvotix.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AddFavoritesActivityTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void choosingASensorAddsItsTileToTheFavouritesTab() {
        // Login returns the main activity's controller, so that the test can pause and resume it
        // around the add screen.
        ActivityController<MainActivity> main = login("anna", "anna-pass1");
        main.get().findViewById(R.id.btn_add).performClick();
        Intent intent;
        // Drains the started-activity queue until it reaches the intent for AddFavoritesActivity,
        // skipping any other activity started before it.
        do {
            intent = shadowOf(main.get()).getNextStartedActivity();
        } while (!AddFavoritesActivity.class.getName().equals(intent.getComponent().getClassName()));
        // Main is paused while the add screen runs over it, and it is resumed only after that
        // screen has finished.
        main.pause();
        AddFavoritesActivity add = Robolectric.buildActivity(AddFavoritesActivity.class, intent).setup().get();

        // Kind row 2 leads through assets, nodes and sensors. Choosing row 0 at each later step
        // gives asset 1, node 11 and sensor 111.
        choose(add, AddFavoritesFragment.class, R.id.listView_nodes_list, 2);
        choose(add, ChooseAssetFragment.class, R.id.listView_assets_list, 0);
        choose(add, ChooseNodeFragment.class, R.id.listView_nodes_list, 0);
        // By the sensor step, the header shows the name of the chosen asset.
        assertEquals("Truck 12", ((TextView) add.findViewById(R.id.header)).getText().toString());
        choose(add, ChooseSensorFragment.class, R.id.listView_nodes_list, 0);
        // Picking a sensor ends the wizard, so the activity finishes on its own.
        waitFor(add::isFinishing);

        main.resume();
        ListView favourites = main.get().findViewById(R.id.listView_favorites);
        // The new tile only appears after main resumes, so the test waits for the row instead of
        // checking it at once.
        waitFor(() -> favourites.getChildCount() == 1);
        Tile tile = (Tile) favourites.getItemAtPosition(0);
        assertEquals("1/11/111", tile.getTextProperty(TileProperty.ASSET_ID) + "/" + tile.getTextProperty(TileProperty.NODE_ID)
                + "/" + tile.getTextProperty(TileProperty.SENSOR_ID));
    }

    @Test
    public void choosingAnAssetOrANodeAddsItsTileFirst() {
        ActivityController<MainActivity> main = login("anna", "anna-pass1");
        ListView favourites = main.get().findViewById(R.id.listView_favorites);
        // Kind 0 with asset row 1 stops after the asset step and stores a tile for asset 2 only.
        addThroughScreens(main, 0, 1);
        // Kind 1 goes one step further: asset row 0, then node row 1, gives a node tile for asset
        // 1 and node 12 without a sensor id.
        addThroughScreens(main, 1, 0, 1);
        waitFor(() -> favourites.getChildCount() == 2);

        Tile node = (Tile) favourites.getItemAtPosition(0);
        Tile asset = (Tile) favourites.getItemAtPosition(1);
        assertEquals("1/12", node.getTextProperty(TileProperty.ASSET_ID) + "/" + node.getTextProperty(TileProperty.NODE_ID));
        assertFalse(node.isPropertySet(TileProperty.SENSOR_ID));
        assertEquals("2", asset.getTextProperty(TileProperty.ASSET_ID));
        assertFalse(asset.isPropertySet(TileProperty.NODE_ID));
    }

    @Test
    public void aNodeWithoutMeasurementsShowsItsMessageAndAddsNothing() {
        login("anna", "anna-pass1");
        AddFavoritesActivity add = Robolectric.setupActivity(AddFavoritesActivity.class);
        // Kind 1, asset row 1 and node row 1 reach a node that has no measurements.
        choose(add, AddFavoritesFragment.class, R.id.listView_nodes_list, 1);
        choose(add, ChooseAssetFragment.class, R.id.listView_assets_list, 1);
        choose(add, ChooseNodeFragment.class, R.id.listView_nodes_list, 1);
        String message = add.getString(R.string.node_has_no_measurements);
        // String.valueOf turns the dialog's CharSequence message into a String before comparing it
        // with the expected message.
        waitFor(() -> message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // The screen stays open after the message, and no Tile row is stored.
        assertFalse(add.isFinishing());
        assertEquals(0L, AppContext.get().getEntityManager().getEntityCount(Tile.class));
    }

    @Test
    public void eachStepShowsItsListWhenItLoadedWhilePaused() {
        // Each pauseWhileLoading call names the request id of the step just chosen. That step's
        // list must still appear once the activity resumes after the response arrived while it was
        // paused.
        login("anna", "anna-pass1").pause();
        ActivityController<AddFavoritesActivity> add = Robolectric.buildActivity(AddFavoritesActivity.class).setup();
        choose(add.get(), AddFavoritesFragment.class, R.id.listView_nodes_list, 2);
        pauseWhileLoading(add, "GetAssets");
        choose(add.get(), ChooseAssetFragment.class, R.id.listView_assets_list, 0);
        pauseWhileLoading(add, "GetNodes1");
        choose(add.get(), ChooseNodeFragment.class, R.id.listView_nodes_list, 0);
        pauseWhileLoading(add, "GetNodeSensors111");
        choose(add.get(), ChooseSensorFragment.class, R.id.listView_nodes_list, 0);
        waitFor(add.get()::isFinishing);
    }

    @Test
    public void aRecreatedScreenStaysOnItsStep() {
        login("anna", "anna-pass1");
        ActivityController<AddFavoritesActivity> add = Robolectric.buildActivity(AddFavoritesActivity.class).setup();
        choose(add.get(), AddFavoritesFragment.class, R.id.listView_nodes_list, 1);
        choose(add.get(), ChooseAssetFragment.class, R.id.listView_assets_list, 0);
        waitFor(() -> add.get().getSupportFragmentManager().findFragmentById(R.id.frag_container) instanceof ChooseNodeFragment);
        // Recreating the activity while the node step is shown must come back on that same step,
        // where a node row can then be chosen.
        add.recreate();
        choose(add.get(), ChooseNodeFragment.class, R.id.listView_nodes_list, 0);
        waitFor(add.get()::isFinishing);
    }

    @Test
    public void aNodeListThatFailsToLoadShowsNoData() {
        // Kind 1 with asset row 0 tapped after the server stops, so the node step's load fails.
        failToLoad(ChooseNodeFragment.class, 1, 0);
    }

    @Test
    public void aSensorListThatFailsToLoadShowsNoData() {
        // Kind 2 with asset row 0 chosen normally, then node row 0 tapped after the server stops,
        // so the sensor step's load fails.
        failToLoad(ChooseSensorFragment.class, 2, 0, 0);
    }

    /** Goes through the screens to the given step, stopping the server before the row that opens it is tapped, and waits for that step to show it has no data. */
    private void failToLoad(Class<? extends Fragment> step, int kind, int... rows) {
        login("anna", "anna-pass1");
        AddFavoritesActivity add = Robolectric.setupActivity(AddFavoritesActivity.class);
        choose(add, AddFavoritesFragment.class, R.id.listView_nodes_list, kind);
        // With two rows, the asset is chosen while the server still runs. The node list then
        // becomes the list tapped after the stop.
        if (rows.length > 1) choose(add, ChooseAssetFragment.class, R.id.listView_assets_list, rows[0]);
        ListView last = rows.length > 1 ? loaded(add, ChooseNodeFragment.class, R.id.listView_nodes_list, rows[1])
                : loaded(add, ChooseAssetFragment.class, R.id.listView_assets_list, rows[0]);
        // The server is stopped only after the tapped list has loaded, so only the request of the
        // step being opened fails.
        app.server().stop();
        // The last row index is the one that opens the failing step.
        shadowOf(last).performItemClick(rows[rows.length - 1]);
        waitFor(() -> {
            Fragment shown = add.getSupportFragmentManager().findFragmentById(R.id.frag_container);
            return step.isInstance(shown) && shown.getView().findViewById(R.id.view_no_data).isShown();
        });
    }

    /** Opens the add screen over the paused main screen, taps the given list rows and comes back. */
    private static void addThroughScreens(ActivityController<MainActivity> main, int kind, int... rows) {
        // Pausing main first matches how the add screen normally opens over it.
        main.pause();
        AddFavoritesActivity add = Robolectric.setupActivity(AddFavoritesActivity.class);
        choose(add, AddFavoritesFragment.class, R.id.listView_nodes_list, kind);
        choose(add, ChooseAssetFragment.class, R.id.listView_assets_list, rows[0]);
        if (rows.length > 1) choose(add, ChooseNodeFragment.class, R.id.listView_nodes_list, rows[1]);
        waitFor(add::isFinishing);
        main.resume();
    }

    /** Pauses the add screen while the step just chosen loads, and resumes it once that step's response was broadcast. */
    private static void pauseWhileLoading(ActivityController<AddFavoritesActivity> add, String requestId) {
        // Clears earlier broadcasts, so that an old one with the same action cannot end the wait.
        shadowOf(add.get().getApplication()).clearBroadcastIntents();
        add.pause();
        // The wait ends once a broadcast whose action equals the request id has been sent, and
        // only then does the activity resume.
        waitFor(() -> shadowOf(add.get().getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> requestId.equals(intent.getAction())));
        add.resume();
    }

    /** Waits for the step's list to load and taps its row. */
    private static void choose(AddFavoritesActivity add, Class<? extends Fragment> step, int listId, int row) {
        shadowOf(loaded(add, step, listId, row)).performItemClick(row);
    }

    /** Waits for the step's list to show the given row and returns the list. */
    private static ListView loaded(AddFavoritesActivity add, Class<? extends Fragment> step, int listId, int row) {
        // A one-element array lets the waiting lambda hand the found list back out, because a
        // captured local must be effectively final.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            Fragment shown = add.getSupportFragmentManager().findFragmentById(R.id.frag_container);
            list[0] = step.isInstance(shown) && shown.getView() != null ? shown.getView().findViewById(listId) : null;
            // The adapter count and the laid-out child count must both exceed the row, so that the
            // row to be clicked has a view.
            return list[0] != null && list[0].getCount() > row && list[0].getChildCount() > row;
        });
        return list[0];
    }
}
