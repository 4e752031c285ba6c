/*
 * A set of property definitions with lookup by name and a designated id property.
 */
package core.entity;

public interface IPropertyDefinitionSet {

    IPropertyDefinition getIdDefinition();

    IPropertyDefinition getByName(String name);

    IPropertyDefinition[] getDefinitions();
}
