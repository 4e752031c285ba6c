/*
 * Declares the fields of an alert comment as property definitions, each pairing a JSON key with a
 * type. getDefinitions passes the inherited definitions plus these six to merge to form the
 * entity's definition list.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class AlertCommentProperty extends EntityProperty {

    public static final IPropertyDefinition ID = new PropertyDefinition("Id", PropertyType.TEXT);
    public static final IPropertyDefinition ALERT_ID = new PropertyDefinition("AlertId", PropertyType.TEXT);
    public static final IPropertyDefinition COMMENT = new PropertyDefinition("Comment", PropertyType.TEXT);
    public static final IPropertyDefinition USER = new PropertyDefinition("User", PropertyType.TEXT);
    /**
     * Status is the only integer field here; every other comment field is kept as text.
     */
    public static final IPropertyDefinition STATUS = new PropertyDefinition("Status", PropertyType.INTEGER);
    /**
     * The constant is DATE, but the key read and written is "CommentDate", kept as text.
     */
    public static final IPropertyDefinition DATE = new PropertyDefinition("CommentDate", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(),
                ID, ALERT_ID, COMMENT, USER, STATUS, DATE);
    }
}
