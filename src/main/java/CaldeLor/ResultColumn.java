/*
 * Carries the facts of one column a bound function is written with, in public fields that callers
 * read and may change directly.
 */
package CaldeLor;

import java.util.ArrayList;

/**
 * A column a bound function is written with.
 */
class ResultColumn {

    public boolean firstBound;
    public boolean collection;
    public String dataType;
    public String name;
    public String systemName;
    public String systemType;
    public boolean enumeration;
    /**
     * description and associatedTables are not set by the constructor and stay null until
     * assigned.
     */
    public String description;
    public ArrayList<String> associatedTables;

    public ResultColumn(boolean firstBound, boolean collection, String dataType, String name, String systemName,
            String systemType, boolean enumeration) {
        this.firstBound = firstBound;
        this.collection = collection;
        this.dataType = dataType;
        this.name = name;
        this.systemName = systemName;
        this.systemType = systemType;
        this.enumeration = enumeration;
    }
}
