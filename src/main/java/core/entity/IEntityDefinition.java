/*
 * Names an entity type and gives the set of its property definitions.
 */
package core.entity;

public interface IEntityDefinition {

    String getName();

    IPropertyDefinitionSet getProperties();
}
