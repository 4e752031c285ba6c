package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.network.request.GetLatestNodeMeasurementsRequest;

import core.entity.manager.IEntityManager;

/**
 * Gets the latest measurements for a node
 */
public class GetLatestMeasurementsForNodeTile extends GetLatestMeasurements {

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param tile    to populate with new values
     */
    public GetLatestMeasurementsForNodeTile(Context context, IEntityManager entityManager, Tile tile) {
        // The asset and node ids are read once, as text, when the request is built, so tile must
        // be non-null.
        super(context, entityManager, tile, GetLatestNodeMeasurementsRequest.request(
                tile.getTextProperty(TileProperty.ASSET_ID),
                tile.getTextProperty(TileProperty.NODE_ID)));
    }

    @Override
    public String getId() {
        // This shares its prefix with the other tile kinds, so only the tile ID tells the ids
        // apart; tile 7 gives "GetLatestMeasurementsForTile7".
        return ID + _tile.getIntProperty(TileProperty.ID);
    }
}
