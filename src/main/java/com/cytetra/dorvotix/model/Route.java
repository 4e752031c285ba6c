/*
 * Represents a route entity whose RoutePoints property holds a JSON array as text; getPoints turns
 * that text into osmdroid GeoPoint objects, while getDefinition ties the entity name Route to the
 * RouteProperty set.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

public class Route extends Entity {

    public Route() {
    }

    public Route(JSONObject jsonObject) throws PropertyException {
        super(jsonObject);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Route", new RouteProperty());
    }

    public ArrayList<GeoPoint> getPoints() {
        ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
       if (isPropertySet(RouteProperty.ROUTE_POINTS)) {
           try {
               JSONArray jsonArray = new JSONArray(getTextProperty(RouteProperty.ROUTE_POINTS));
               for (int i = 0; i < jsonArray.length(); i++) {
                   JSONObject jsonObject = jsonArray.getJSONObject(i);
                   // Elements lacking either key are skipped, so
                   // [{"Latitude":52.1,"Longitude":5.3},{"Latitude":52.2}] yields one point.
                   if (jsonObject.has("Latitude") && jsonObject.has("Longitude")) {
                       double latitude = jsonObject.getDouble("Latitude");
                       double longitude = jsonObject.getDouble("Longitude");
                       points.add(new GeoPoint(latitude, longitude));
                   }
               }
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
        return points;
    }
}
