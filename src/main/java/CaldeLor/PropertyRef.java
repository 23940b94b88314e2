package CaldeLor;

/**
 * A parameter of a function: its name and its type.
 */
class PropertyRef {

    public String name;
    public String type;

    public PropertyRef(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
