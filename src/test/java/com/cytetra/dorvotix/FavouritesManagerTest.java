/*
 * Checks the order in which FavouritesManager returns its tiles. After login, the test adds an
 * asset tile, a node tile and a sensor tile, waits for each tile's request to save it and then run
 * again, and finally removes the middle tile.
 */
package com.cytetra.dorvotix;

import static com.cytetra.dorvotix.AppTestRule.countBroadcasts;
import static com.cytetra.dorvotix.AppTestRule.submitLogin;
import static com.cytetra.dorvotix.AppTestRule.waitFor;
import static com.cytetra.dorvotix.ui.FavoritesFragmentTest.latest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.network.request.GetLatestMeasurementsForAssetIdRequest;
import com.cytetra.dorvotix.network.request.GetLatestNodeMeasurementsRequest;
import com.cytetra.dorvotix.network.request.GetLatestSensorMeasurementRequest;
import com.cytetra.dorvotix.network.scheduledrequest.GetLatestMeasurements;
import com.cytetra.dorvotix.ui.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesManagerTest {

    @Rule
    public AppTestRule app = new AppTestRule();

    @Test
    public void newTileComesFirstOthersMoveDownRefreshKeepsOrderAndRemoveLeavesTheRestInOrder() {
        submitLogin(Robolectric.setupActivity(LoginActivity.class), "anna", "anna-pass1");
        FavouritesManager favourites = AppContext.get().getFavouritesManager();
        // Registered before any tile is added, so all six saves are counted: the three first runs
        // and the three repeat runs.
        int[] saved = countBroadcasts(GetLatestMeasurements.ID);
        assertEquals(List.of(), order(favourites.getTiles()));

        favourites.addAsset(1, latest(GetLatestMeasurementsForAssetIdRequest.request("1")));
        favourites.getTiles();
        favourites.addNode(2, 21, latest(GetLatestNodeMeasurementsRequest.request("2", "21")));
        favourites.getTiles();
        favourites.addSensor(3, 31, 311, latest(GetLatestSensorMeasurementRequest.request("3", "31", "311")));
        // Three adds give three saves. The count reaches 6 only after the 30 s idle below lets
        // each of the three requests run a second time.
        waitFor(() -> saved[0] == 3);
        // Each tile's request runs again after 30 s and saves its tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> saved[0] == 6);
        List<Tile> tiles = favourites.getTiles();
        // Newest first: the sensor tile, added last, has order 0 and the asset tile, added first,
        // has order 2. The repeat runs have not changed this order.
        assertEquals(List.of("3@0", "2@1", "1@2"), order(tiles));

        favourites.remove(tiles.get(1));
        // Removing the tile at order 1 leaves the other ORDER values unchanged, so a gap remains
        // between 0 and 2.
        assertEquals(List.of("3@0", "1@2"), order(favourites.getTiles()));
    }

    /** Each tile as assetId@order, in the order the manager gives them. */
    private static List<String> order(List<Tile> tiles) {
        List<String> result = new ArrayList<>();
        for (Tile tile : tiles) {
            result.add(tile.getTextProperty(TileProperty.ASSET_ID) + "@" + tile.getIntProperty(TileProperty.ORDER));
        }
        return result;
    }
}
