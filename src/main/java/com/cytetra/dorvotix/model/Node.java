/*
 * Entity for a node, defined as "Node" with NodeProperty, holding an integer id and a name.
 */
package com.cytetra.dorvotix.model;

import core.entity.Entity;
import core.entity.EntityDefinition;
import core.entity.IEntityDefinition;
import core.entity.PropertyException;

import org.json.JSONObject;

public class Node extends Entity {
    public Node() {}

    public Node(JSONObject object) throws PropertyException {
        super(object);
    }

    @Override
    public IEntityDefinition getDefinition() {
        return new EntityDefinition("Node", new NodeProperty());
    }

    /**
     * Converting a node to a string, for display or logging, yields its Name property text.
     */
    @Override
    public String toString() {
        return getTextProperty(NodeProperty.NAME);
    }
}
