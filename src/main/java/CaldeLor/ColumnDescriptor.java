package CaldeLor;

import java.util.List;

/**
 * A function or action: its name, return type and parameters in declared order, the binding
 * parameter first when it is bound; keyed when it is bound to a single entity.
 */
class ColumnDescriptor {

    public String name;
    public String returnType;
    /**
     * When true, the first entry of parameters is the binding parameter.
     */
    public boolean firstBound;
    public boolean keyed;
    /**
     * In declared order. loadProcedures writes one IN row per entry in this order, the binding
     * parameter included.
     */
    public List<PropertyRef> parameters;

    public ColumnDescriptor(String name, String returnType, boolean firstBound, boolean keyed, List<PropertyRef> parameters) {
        this.name = name;
        this.returnType = returnType;
        this.firstBound = firstBound;
        this.keyed = keyed;
        this.parameters = parameters;
    }
}
