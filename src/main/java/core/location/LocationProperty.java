package core.location;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

/**
 * Latitude and longitude are stored as reals in degrees, since Locations converts them with
 * Math.toRadians. Date is stored as an integer.
 */
public class LocationProperty extends EntityProperty {
    // region static fields
    /**
     * The latitude. A geographic coordinate that specifies the north-south position of a point on the Earth's surface
     * (IEntityDefinition Property)
     */
    public final static IPropertyDefinition LATITUDE = new PropertyDefinition("Latitude", PropertyType.REAL);

    /**
     * The longitude. A geographic coordinate that specifies the east-west position of a point on the Earth's surface
     * (IEntityDefinition Property)
     */
    public final static IPropertyDefinition LONGITUDE = new PropertyDefinition("Longitude", PropertyType.REAL);

    /**
     * The time.
     */
    public final static IPropertyDefinition DATE = new PropertyDefinition("Date", PropertyType.INTEGER);

    // endregion

    @Override
    public IPropertyDefinition[] getDefinitions() {
        // Appends latitude, longitude and date after the inherited definitions, in that order.
        return merge(super.getDefinitions(), LATITUDE, LONGITUDE, DATE);
    }

}
