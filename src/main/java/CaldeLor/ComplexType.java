package CaldeLor;

import java.util.Vector;

/**
 * A complex type; its name is the plain name, without the namespace.
 */
class ComplexType {

    public String name;
    public Vector<PropertyDef> properties = new Vector<>();
    /**
     * Holds only the base type's name, and is null until a caller sets it.
     */
    public String baseTypeName;
}
