/*
 * Keeps the current user's favourite tiles (asset, node or sensor level) in the entity store and
 * keeps a scheduled latest-measurements request for each. Adding stores a tile at order 0, shifts
 * the tiles last read through tiles down by one and schedules a request for the new tile. Removing
 * cancels the tile's request and deletes it. The tiles getter re-queries by username, sorted by
 * order, and schedules requests for every stored tile only on its first call. After that,
 * addEntity does the scheduling, and it reorders only the snapshot held in _tiles.
 */
package com.cytetra.dorvotix

import android.content.Context

import com.cytetra.dorvotix.model.AssetMeasurements
import com.cytetra.dorvotix.model.AssetMeasurementsProperty
import com.cytetra.dorvotix.model.Tile
import com.cytetra.dorvotix.model.TileProperty
import com.cytetra.dorvotix.network.RequestScheduler
import com.cytetra.dorvotix.network.ScheduledRequest
import com.cytetra.dorvotix.network.scheduledrequest.GetLatestMeasurements
import com.cytetra.dorvotix.network.scheduledrequest.GetLatestMeasurementsForAssetTile
import com.cytetra.dorvotix.network.scheduledrequest.GetLatestMeasurementsForNodeTile
import com.cytetra.dorvotix.network.scheduledrequest.GetLatestMeasurementsForSensorTile

import core.entity.Entities
import core.entity.manager.IEntityManager
import core.entity.manager.SortExpression
import core.entity.manager.SortOperator

class FavouritesManager(
        val context: Context,
        val entityManager: IEntityManager
) {
    private val _requestScheduler: RequestScheduler = RequestScheduler()
    /**
     * Last list returned by tiles; it stays null until the first read, which is what lets the
     * getter schedule requests exactly once.
     */
    private var _tiles: List<Tile>? = null

    fun addAsset(assetId: Long, assetMeasurements: AssetMeasurements) {
        // Order 0 sorts the new tile first under the ascending ORDER query in tiles; the node and
        // sensor ids are null for an asset tile.
        val entity = Tile(
                User.get().username,
                assetId.toString(), null, null,
                assetMeasurements.getTextProperty(AssetMeasurementsProperty.DATETIME),
                Entities.toJSONArray(assetMeasurements.measurements).toString(),
                0)
        addEntity(entity)
    }

    fun addNode(assetId: Long, nodeId: Long, assetMeasurements: AssetMeasurements) {
        val entity = Tile(
                User.get().username,
                assetId.toString(), nodeId.toString(), null,
                assetMeasurements.getTextProperty(AssetMeasurementsProperty.DATETIME),
                Entities.toJSONArray(assetMeasurements.measurements).toString(),
                0)
        addEntity(entity)
    }

    fun addSensor(assetId: Long, nodeId: Long, sensorId: Long, assetMeasurements: AssetMeasurements) {
        val entity = Tile(
                User.get().username,
                assetId.toString(), nodeId.toString(), sensorId.toString(),
                assetMeasurements.getTextProperty(AssetMeasurementsProperty.DATETIME),
                Entities.toJSONArray(assetMeasurements.measurements).toString(),
                0)
        addEntity(entity)
    }

    fun remove(tile: Tile) {
        // The scheduled request is cancelled before the row is deleted, under the key built from
        // GetLatestMeasurements.ID and the tile's ID.
        _requestScheduler.remove(GetLatestMeasurements.ID + tile.getIntProperty(TileProperty.ID))
        entityManager.deleteEntity(tile)
    }

    fun update(tiles: List<Tile>) {
        entityManager.updateEntities(tiles)
    }

    private fun addEntity(entity: Tile) {
        var tiles = _tiles
        entityManager.addEntity(entity)
        // Existing tiles move down by one so the new tile (order 0) comes first
        tiles = tiles?.mapIndexed { i, t ->
            t.setProperty(TileProperty.ORDER, i + 1)
            t
        }
        // The getter schedules only on its first read, so every later add must schedule its own
        // tile here.
        _requestScheduler.add(createRequest(entity))
        entityManager.updateEntities(tiles)
    }

    val tiles: MutableList<Tile>
        get() {
            val tiles = entityManager.getEntities(Tile::class.java, Tile.getUsernamePredicateExpression(User.get().username), SortExpression(TileProperty.ORDER, SortOperator.ASCENDING))
            if (_tiles == null) {
                // Each tile stored at first read gets one request; later reads only refresh the
                // snapshot.
                for (t in tiles!!) {
                    _requestScheduler.add(createRequest(t!!))
                }
            }
            _tiles = tiles
            return tiles
        }

    /**
     * The most specific id wins: sensor, then node, else asset. For example, a tile from addSensor
     * also carries a node id but still gets the sensor request.
     */
    private fun createRequest(entity: Tile): ScheduledRequest<Tile> =
            if (entity.isPropertySet(TileProperty.SENSOR_ID))
                GetLatestMeasurementsForSensorTile(context, entityManager, entity)
            else if (entity.isPropertySet(TileProperty.NODE_ID))
                GetLatestMeasurementsForNodeTile(context, entityManager, entity)
            else
                GetLatestMeasurementsForAssetTile(context, entityManager, entity)
}
