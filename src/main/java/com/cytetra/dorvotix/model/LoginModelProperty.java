/*
 * Property definitions read by LoginModel; each key names a field of the login response.
 */
package com.cytetra.dorvotix.model;

import core.entity.EntityProperty;
import core.entity.IPropertyDefinition;
import core.entity.PropertyDefinition;
import core.entity.PropertyType;

public class LoginModelProperty extends EntityProperty {

    public static final IPropertyDefinition SUCCESS = new PropertyDefinition("Success", PropertyType.TEXT);
    /**
     * The settings object is stored as text under "MeasurementSystemSettings" and is parsed only
     * when LoginModel.getSettings is called.
     */
    public static final IPropertyDefinition SETTINGS = new PropertyDefinition("MeasurementSystemSettings", PropertyType.TEXT);
    /**
     * ERROR_CODE is the only integer here; it is the source of LoginModel.getErrorCode.
     */
    public static final IPropertyDefinition ERROR_CODE = new PropertyDefinition("ErrorCode", PropertyType.INTEGER);
    public static final IPropertyDefinition LOGIN_URL = new PropertyDefinition("LoginURL", PropertyType.TEXT);

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return merge(super.getDefinitions(),
                SUCCESS, SETTINGS, ERROR_CODE, LOGIN_URL);
    }
}
