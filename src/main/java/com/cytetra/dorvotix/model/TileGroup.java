/*
 * Models a group of tiles whose Tiles property holds a JSON array as text; getTiles parses it into
 * Tile entities and returns them sorted by each tile's Order value.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entities;
import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TileGroup extends Entity {

    public TileGroup() { }

    public TileGroup(JSONObject jsonEntity) throws PropertyException {
        super(jsonEntity);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("TileGroup", new TileGroupProperty());
    }

    public ArrayList<Tile> getTiles() {
        ArrayList<Tile> result = new ArrayList<Tile>();
        try {
            if (isPropertySet(TileGroupProperty.TILES)) {
                result = (ArrayList<Tile>) Entities.fromJSONArray(Tile.class, new JSONArray(getTextProperty(TileGroupProperty.TILES)));
                // Sorting is ascending by Order, so tiles with orders 3, 1, 2 come back as 1, 2,
                // 3; Collections.sort is stable, so equal orders keep their JSON order.
                Collections.sort(result, new TileComparator());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compares two tiles by their integer Order property using compareTo on the returned values.
     */
    private class TileComparator implements Comparator<Tile> {

        @Override
        public int compare(Tile lhs, Tile rhs) {
            return lhs.getIntProperty(TileProperty.ORDER).compareTo(rhs.getIntProperty(TileProperty.ORDER));
        }
    }
}
