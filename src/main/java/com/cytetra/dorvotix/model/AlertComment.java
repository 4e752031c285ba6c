/*
 * Entity type for a comment on an alert, built empty or from a JSONObject. Its definition pairs
 * the name "AlertComment" with AlertCommentProperty, which declares the comment's fields.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class AlertComment extends Entity {
    public AlertComment() {}

    public AlertComment(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("AlertComment", new AlertCommentProperty());
    }
}
