/*
 * Property definitions for MeasurementSystemSettings, all typed TEXT. They cover the unit system,
 * UTC offset, date and time formats, AM designator, first day of the week and language, and
 * getDefinitions merges all eight onto the inherited list.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class MeasurementSystemSettingsProperty extends EntityProperty {

    public static final IPropertyDefinition UNIT_SYSTEM = new PropertyDefinition("UnitSystem", PropertyType.TEXT);
    /**
     * The property name is "UTCOffset". The offset is kept as text.
     */
    public static final IPropertyDefinition UTC_OFFSET = new PropertyDefinition("UTCOffset", PropertyType.TEXT);
    public static final IPropertyDefinition DATE_FORMAT = new PropertyDefinition("DateFormat", PropertyType.TEXT);
    public static final IPropertyDefinition AM_DESIGNATOR = new PropertyDefinition("AMDesignator", PropertyType.TEXT);
    /**
     * The first day of the week is kept as text, so a numeric or named day arrives unconverted.
     */
    public static final IPropertyDefinition FIRST_DAY_OF_WEEK = new PropertyDefinition("FirstDayOfWeek", PropertyType.TEXT);
    public static final IPropertyDefinition TIME_FORMAT = new PropertyDefinition("TimeFormat", PropertyType.TEXT);
    /**
     * DATETIME_FORMAT reads the "DateTimeFormatLong" key, not a key named after the constant.
     */
    public static final IPropertyDefinition DATETIME_FORMAT = new PropertyDefinition("DateTimeFormatLong", PropertyType.TEXT);
    /**
     * LANGUAGE reads the "CustomerLanguage" key.
     */
    public static final IPropertyDefinition LANGUAGE = new PropertyDefinition("CustomerLanguage", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(),
                UNIT_SYSTEM, UTC_OFFSET, DATE_FORMAT, AM_DESIGNATOR, FIRST_DAY_OF_WEEK, TIME_FORMAT,
                DATETIME_FORMAT, LANGUAGE);
    }
}
