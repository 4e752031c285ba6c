/*
 * Entity for chart data. Its Values and Constraint properties hold JSON text, which getValues and
 * getConstraint parse by hand into the plain holder classes Value and Constraint. Each call parses
 * afresh, and parse errors are printed rather than thrown, so the caller gets whatever was filled
 * in before the error.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlotData extends Entity {
    public PlotData() {}

    public PlotData(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("PlotData", new PlotDataProperty());
    }


    /**
     * Each element must look like {"X": text, "Y": {"Value", "SiUnit", "UnitLabel"}}. The first
     * failing element stops the loop, so if the third of five lacks "Y", the result holds the
     * first two. Malformed property text gives an empty list.
     */
    public ArrayList<Value> getValues() {
        ArrayList<Value> values = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getTextProperty(PlotDataProperty.VALUES));
            for (int i=0; i<array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Value value = new Value();
                value.xValue = obj.getString("X");
                value.yValue = obj.getJSONObject("Y").getDouble("Value");
                value.ySiUnit = obj.getJSONObject("Y").getString("SiUnit");
                value.yUnitLabel = obj.getJSONObject("Y").getString("UnitLabel");
                values.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * The Constraint is created before parsing, so a failure returns a partly filled object rather
     * than null. For example, if "MaxY" is missing, minX, maxX and the MinY fields are set, while
     * maxYValue stays 0.0, the MaxY strings stay null and both flags stay false.
     */
    public Constraint getConstraint() {
        Constraint constraint = null;
        try {
            constraint = new Constraint();
            JSONObject obj = new JSONObject(getTextProperty(PlotDataProperty.CONSTRAINT));
            constraint.minX = obj.getString("MinX");
            constraint.maxX = obj.getString("MaxX");
            constraint.minYValue = obj.getJSONObject("MinY").getDouble("Value");
            constraint.minYSiUnit = obj.getJSONObject("MinY").getString("SiUnit");
            constraint.minYUnitLabel = obj.getJSONObject("MinY").getString("UnitLabel");
            constraint.maxYValue = obj.getJSONObject("MaxY").getDouble("Value");
            constraint.maxYSiUnit = obj.getJSONObject("MaxY").getString("SiUnit");
            constraint.maxYUnitLabel = obj.getJSONObject("MaxY").getString("UnitLabel");
            constraint.isXSet = obj.getBoolean("IsXSet");
            constraint.isYSet = obj.getBoolean("IsYSet");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return constraint;
    }


    /**
     * One plotted point: X kept as text, Y as a double with its SI unit and display label.
     */
    public static class Value {
        public String xValue;
        public double yValue;
        public String ySiUnit;
        public String yUnitLabel;
    }

    /**
     * Axis limits for the plot. isXSet and isYSet come from the JSON and stay false if parsing
     * stops before them.
     */
    public static class Constraint {
        public String minX;
        public String maxX;
        public double minYValue;
        public String minYSiUnit;
        public String minYUnitLabel;
        public double maxYValue;
        public String maxYSiUnit;
        public String maxYUnitLabel;
        public boolean isXSet;
        public boolean isYSet;
    }
}
