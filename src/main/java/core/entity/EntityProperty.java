/*
 * Base property set holding only the integer id property EntityId. getByName searches
 * getDefinitions linearly, so a subclass that overrides getDefinitions, for instance with merge,
 * changes what getByName finds.
 */
package core.entity;

import java.util.ArrayList;

public class EntityProperty implements IPropertyDefinitionSet {

    public static final IPropertyDefinition ID =
            new PropertyDefinition("EntityId", PropertyType.INTEGER);

    @Override
    public IPropertyDefinition getIdDefinition() {
        return ID;
    }

    @Override
    public IPropertyDefinition getByName(String name) {
        IPropertyDefinition[] properties = getDefinitions();
        for (IPropertyDefinition property : properties) {
            if (property.getName().equals(name)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Returns a new array with arr's items first and the extra ones after, so [ID] plus (A, B)
     * gives [ID, A, B]; duplicates are kept.
     */
    protected IPropertyDefinition[] merge(IPropertyDefinition[] arr, IPropertyDefinition... properties) {
        ArrayList<IPropertyDefinition> tmp = new ArrayList<IPropertyDefinition>();
        for (IPropertyDefinition item : arr) {
            tmp.add(item);
        }
        for (IPropertyDefinition item : properties) {
            tmp.add(item);
        }
        return tmp.toArray(new IPropertyDefinition[tmp.size()]);
    }

    @Override
    public IPropertyDefinition[] getDefinitions() {
        return new IPropertyDefinition[] {
                ID
        };
    }
}
