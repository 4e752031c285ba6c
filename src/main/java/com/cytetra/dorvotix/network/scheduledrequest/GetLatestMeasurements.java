package com.cytetra.dorvotix.network.scheduledrequest;

import android.content.Context;
import android.content.Intent;

import com.cytetra.dorvotix.AppContext;
import com.cytetra.dorvotix.model.AssetMeasurements;
import com.cytetra.dorvotix.model.AssetMeasurementsProperty;
import com.cytetra.dorvotix.model.Tile;
import com.cytetra.dorvotix.model.TileProperty;
import com.cytetra.dorvotix.network.ScheduledRequest;

import core.entity.Entities;
import core.entity.IPropertyDefinition;
import core.entity.manager.IEntityManager;
import core.network.IRequest;
import core.network.RequestResult;

/**
 * Gets the latest measurements for a tile
 */
public class GetLatestMeasurements extends ScheduledRequest<Tile> {
    public static final String ID = "GetLatestMeasurementsForTile";

    protected Context _context;
    protected Tile _tile;
    protected IEntityManager _entityManager;

    /**
     * Constructor
     *
     * @param context       for the request, used for broadcasting
     * @param entityManager used to store the updated tile
     * @param tile          to populate with new values
     * @param request       request that loads the measurements
     */
    public GetLatestMeasurements(Context context, IEntityManager entityManager, Tile tile, IRequest request) {
        super(context, request);

        _context = context;
        _tile = tile;
        _entityManager = entityManager;
    }

    /**
     * Parse RequestResult return object as AssetMeasurements and store them in the tile
     *
     * @param result RequestResult
     * @return the tile, updated when parsing succeeded
     */
    @Override
    public Tile parseResponse(RequestResult result) {
        // Parse errors are swallowed here. The finally block still saves the tile and sends the
        // broadcast, so listeners are also notified on failure.
        try {
            /* Parse the response */
            AssetMeasurements am = Entities.newEntity(AssetMeasurements.class, result.data().getJSONObject("value"));

            /* Populate the tile */
            _tile.setProperty(TileProperty.MEASUREMENTS,
                    Entities.toJSONArray(am.getMeasurements()).toString());
            // If this step throws, MEASUREMENTS has already been replaced, so the saved tile can
            // hold new measurements with the previous DATETIME.
            _tile.setProperty(TileProperty.DATETIME,
                    am.getTextProperty(AssetMeasurementsProperty.DATETIME));
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The tile's measurements are saved whether or not parsing succeeded, and the save
            // always comes before the broadcast. Only they are written, so the order the user
            // has given the tiles since this request was made stays.
            _entityManager.updateEntity(_tile, new IPropertyDefinition[] {TileProperty.MEASUREMENTS, TileProperty.DATETIME});

            /* Broadcast */
            Intent intent = new Intent().setPackage(AppContext.get().getPackageName()).setAction(ID);
            // The intent is limited to this app's package and uses the shared ID as its action, so
            // a single receiver hears every tile subclass.
            _context.sendBroadcast(intent);
        }

        // This never returns null. It is the same tile that was passed in, updated in place.
        return _tile;
    }

    @Override
    public String getId() {
        return ID;
    }
}
