/*
 * Entity for one sensor measurement of an asset, defined as "Measurement" with
 * MeasurementProperty. From its text and integer properties it derives a nested sensor value, a
 * three-way state and an alert count.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entities;
import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class Measurement extends Entity {

    public enum SensorState {
        RED,
        GREEN,
        GREY
    }

    public Measurement() {}

    public Measurement(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Measurement", new MeasurementProperty());
    }

    /**
     * Any exception, including an unset or malformed SensorValue, yields a freshly constructed
     * SensorValue rather than null.
     */
    public SensorValue getSensorValue() {
        try {
            return Entities.newEntity(SensorValue.class, new JSONObject(getTextProperty(MeasurementProperty.SENSOR_VALUE)));
        } catch (Exception e) {
           return new SensorValue();
        }
    }

    /**
     * Matching ignores case, so "Red" gives RED and "GREEN" gives GREEN. Any other text, such as
     * "amber", falls to GREY.
     */
    public SensorState getSensorState() {
        String state = getTextProperty(MeasurementProperty.SENSOR_STATE);
        if (state.equalsIgnoreCase("red"))
            return SensorState.RED;
        else if (state.equalsIgnoreCase("green"))
            return SensorState.GREEN;
        else
            return SensorState.GREY;
    }

    /**
     * Reads the "AlertsCount" key and returns 0 when it is unset.
     */
    public int getAlertsCount() {
        if (isPropertySet(MeasurementProperty.ALERTS_COUNT))
            return (int) getIntProperty(MeasurementProperty.ALERTS_COUNT).longValue();
        else
            return 0;
    }
}
