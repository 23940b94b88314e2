package CaldeLor;

/**
 * A property of an entity or complex type; a navigation property leads to another entity.
 */
class PropertyDef {

    public String name;
    public String type;
    public boolean key;
    public boolean navigation;

    public PropertyDef(String name, String type, boolean key, boolean navigation) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.navigation = navigation;
    }
}
