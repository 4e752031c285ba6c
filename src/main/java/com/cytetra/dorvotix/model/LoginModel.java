/*
 * Entity for a login response, defined as "Login" with LoginModelProperty. Each accessor reads an
 * optional property and returns a default when it is unset: success defaults to true, while
 * settings, error code and login URL default to null.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entities;
import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModel extends Entity {

    /**
     * These are the codes getErrorCode can return; callers compare its Long result against them.
     */
    public static final long ERROR_PASSWORD_EXPIRED = 1;
    public static final long ERROR_ACCOUNT_LOCKED = 2;

    public LoginModel() {}

    public LoginModel(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Login", new LoginModelProperty());
    }

    /**
     * When Success is set, only the exact lowercase text "true" counts, so "True" or "1" give
     * false. An unset property counts as success.
     */
    public boolean isSuccess() {
        if (isPropertySet(LoginModelProperty.SUCCESS))
            return getTextProperty(LoginModelProperty.SUCCESS).equals("true");
        else
            return true;
    }

    /**
     * The settings arrive as JSON text and are built into a new MeasurementSystemSettings on every
     * call. Malformed text prints the error and returns null.
     */
    public MeasurementSystemSettings getSettings() {
        if (isPropertySet(LoginModelProperty.SETTINGS))
            try {
                return Entities.newEntity(MeasurementSystemSettings.class, new JSONObject(getTextProperty(LoginModelProperty.SETTINGS)));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        return null;
    }

    /**
     * Returns a boxed Long so that an unset code can be told apart by null.
     */
    public Long getErrorCode() {
        if (isPropertySet(LoginModelProperty.ERROR_CODE))
            return getIntProperty(LoginModelProperty.ERROR_CODE);
        else
            return null;
    }

    public String getLoginURL() {
        if (isPropertySet(LoginModelProperty.LOGIN_URL))
            return getTextProperty(LoginModelProperty.LOGIN_URL);
        else
            return null;
    }
}
