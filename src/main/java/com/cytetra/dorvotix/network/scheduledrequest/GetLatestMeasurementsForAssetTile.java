package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.network.request.GetLatestMeasurementsForAssetIdRequest;

import core.entity.manager.IEntityManager;

/**
 * Gets the latest measurements for an asset
 */
public class GetLatestMeasurementsForAssetTile extends GetLatestMeasurements {

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param tile    to populate with new values
     */
    public GetLatestMeasurementsForAssetTile(Context context, IEntityManager entityManager, Tile tile) {
        // ASSET_ID is read from the tile while the request is built, so tile must be non-null
        // here. Later changes to the tile do not alter the request.
        super(context, entityManager, tile, GetLatestMeasurementsForAssetIdRequest.request(tile.getTextProperty(TileProperty.ASSET_ID)));
    }

    @Override
    public String getId() {
        // The id is keyed by tile ID, e.g. tile 7 gives "GetLatestMeasurementsForTile7". Node and
        // sensor tiles use the same prefix.
        return ID + _tile.getIntProperty(TileProperty.ID);
    }
}
