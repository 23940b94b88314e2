package CaldeLor;

import java.util.Vector;

/**
 * An entity type, named with its namespace (NS.Order).
 */
class EntityType {

    public String name;
    public Vector<PropertyDef> properties = new Vector<>();
    /**
     * The resolved base. It is set apart from baseTypeName, and either may be null.
     */
    public EntityType baseType;
    public String baseTypeName;
    public boolean isAbstract;
}
