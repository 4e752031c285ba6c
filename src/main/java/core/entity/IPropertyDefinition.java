/*
 * Describes one property by the name it is stored under and its value type.
 */
package core.entity;

public interface IPropertyDefinition {

    public String getName();

    public PropertyType getType();

}
