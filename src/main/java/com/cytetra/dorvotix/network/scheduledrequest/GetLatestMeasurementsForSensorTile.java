package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;

import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.network.request.GetLatestSensorMeasurementRequest;

import core.entity.manager.IEntityManager;

/**
 * Gets the latest measurements for a sensor
 */
public class GetLatestMeasurementsForSensorTile extends GetLatestMeasurements {

    /**
     * Constructor
     *
     * @param context for the request, used for broadcasting
     * @param tile    to populate with new values
     */
    public GetLatestMeasurementsForSensorTile(Context context, IEntityManager entityManager, Tile tile) {
        // The asset, node and sensor ids are all read from the tile once, here, so tile must be
        // non-null.
        super(context, entityManager, tile, GetLatestSensorMeasurementRequest.request(
                tile.getTextProperty(TileProperty.ASSET_ID),
                tile.getTextProperty(TileProperty.NODE_ID),
                tile.getTextProperty(TileProperty.SENSOR_ID)));
    }

    @Override
    public String getId() {
        // The id is keyed by tile ID, e.g. tile 3 gives "GetLatestMeasurementsForTile3", the same
        // prefix as other tile kinds.
        return ID + _tile.getIntProperty(TileProperty.ID);
    }
}
