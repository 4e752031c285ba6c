/*
 * Defines the user info properties, all stored as text: the contact person id, the alert rights
 * code that UserInfoModel maps to an AlertRights value, and the flag for handling alerts without
 * comment, read as a case-insensitive "true".
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class UserInfoModelProperty extends EntityProperty {

    public static final IPropertyDefinition CONTACT_PERSON_ID = new PropertyDefinition("ContactPersonID", PropertyType.TEXT);
    public static final IPropertyDefinition ALERT_RIGHTS = new PropertyDefinition("AlertRights", PropertyType.TEXT);
    public static final IPropertyDefinition CAN_HANDLE_ALERTS_WO_COMMENT = new PropertyDefinition("CanHandleAlertWithoutComment", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(), CONTACT_PERSON_ID, ALERT_RIGHTS, CAN_HANDLE_ALERTS_WO_COMMENT);
    }
}
