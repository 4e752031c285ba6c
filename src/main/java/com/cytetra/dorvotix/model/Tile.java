/*
 * Models a tile entity tying a user, asset, node and sensor to a timestamp, a display order and
 * JSON text of measurements. getMeasurements parses that text into Measurement entities, and
 * getUsernamePredicateExpression builds a filter for one user's tiles.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entities;
import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;
import core.entity.manager.PredicateExpression;
import core.entity.manager.PredicateValueOperator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tile extends Entity {

    public Tile() { }

    public Tile(JSONObject jsonEntity) throws PropertyException {
        super(jsonEntity);
    }

    /**
     * measurementsJSONArray is stored as text without parsing; it is only read back by
     * getMeasurements, and order is kept as an integer that TileGroup sorts by.
     */
    public Tile(String username, String assetId, String nodeId, String sensorId, String datetime, String measurementsJSONArray, int order) {
        this.setProperty(TileProperty.USER_NAME, username);
        this.setProperty(TileProperty.ASSET_ID, assetId);
        this.setProperty(TileProperty.NODE_ID, nodeId);
        this.setProperty(TileProperty.SENSOR_ID, sensorId);
        this.setProperty(TileProperty.DATETIME, datetime);
        this.setProperty(TileProperty.MEASUREMENTS, measurementsJSONArray);
        this.setProperty(TileProperty.ORDER, order);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Tile", new TileProperty());
    }

    public ArrayList<Measurement> getMeasurements() {
        ArrayList<Measurement> result = new ArrayList<Measurement>();
        try {
            if (isPropertySet(TileProperty.MEASUREMENTS)) {
                // If the text is not a JSON array, the JSONException is printed and the empty list
                // is returned.
                result = (ArrayList<Measurement>) Entities.fromJSONArray(Measurement.class, new JSONArray(getTextProperty(TileProperty.MEASUREMENTS)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds an equality predicate on the Username property, for example to select only the tiles
     * whose Username equals the given name.
     */
    public static PredicateExpression getUsernamePredicateExpression(String username) {
        return new PredicateExpression(TileProperty.USER_NAME, PredicateValueOperator.EQUAL, username);
    }
}
