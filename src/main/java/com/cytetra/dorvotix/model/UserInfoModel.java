/*
 * Wraps user information and turns its raw text properties into typed answers: the contact person
 * id or null, an AlertRights level and whether alerts may be handled without a comment. Each
 * getter checks isPropertySet first and falls back to a default when the property is absent.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class UserInfoModel extends Entity {

    public UserInfoModel() { }

    public UserInfoModel(JSONObject jsonEntity) throws PropertyException {
        super(jsonEntity);
    }

    public String getContactPersonId() {
        if (isPropertySet(UserInfoModelProperty.CONTACT_PERSON_ID)) {
            return getTextProperty(UserInfoModelProperty.CONTACT_PERSON_ID);
        }
        return null;
    }

    public AlertRights getAlertRights() {
        AlertRights alertRights = AlertRights.NONE;
        if (isPropertySet(UserInfoModelProperty.ALERT_RIGHTS)) {
            String alertRightsRaw = getTextProperty(UserInfoModelProperty.ALERT_RIGHTS);
            // Codes "1", "2" and "3" map to VIEW, COMMENT and COMMENT_AND_HANDLE; any other text,
            // such as "0" or "4", leaves NONE.
            switch (alertRightsRaw) {
                case "1":
                    alertRights = AlertRights.VIEW;
                    break;
                case "2":
                    alertRights = AlertRights.COMMENT;
                    break;
                case "3":
                    alertRights = AlertRights.COMMENT_AND_HANDLE;
                    break;
            }
        }
        return alertRights;
    }

    public boolean canHandleAlertWithoutComment() {
        if (isPropertySet(UserInfoModelProperty.CAN_HANDLE_ALERTS_WO_COMMENT)) {
            // Case is ignored, so "TRUE" gives true while "yes" or "1" gives false.
            return getTextProperty(UserInfoModelProperty.CAN_HANDLE_ALERTS_WO_COMMENT).equalsIgnoreCase("true");
        }
        return false;
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("UserInfo", new UserInfoModelProperty());
    }

    public enum AlertRights {
        NONE, VIEW, COMMENT, COMMENT_AND_HANDLE
    }
}
