/*
 * Node in a tree of schema entries. Each node has a name, minimum and maximum occurrence bounds, a
 * type code (isLoopChild tests 2 and isGroupChild tests 3), a parent link and an ordered child
 * list. The typed child getters cast without checking, so callers test the type code first.
 * reportMissing and reportOccurrenceError turn a missing or miscounted node into an error on the
 * given ValidationReporter, and do nothing when it is null.
 */
package CaldeLor;

import java.util.ArrayList;
import java.util.List;

class SchemaNode extends SchemaEntry {
    private List<SchemaNode> children;
    private String name;
    private int minOccurs;
    private int maxOccurs;
    private int type; // 1=segment, 2=loop
    private SchemaNode parent;
    private boolean visited;
    private int index;
    /**
     * Reset to an empty string by the constructor and by reset.
     */
    private String info;
    
    public SchemaNode() {
        this.children = new ArrayList<>();
        this.name = "";
        this.info = "";
        this.type = 1;
        this.parent = null;
        this.minOccurs = 1;
        this.maxOccurs = 1;
        this.visited = false;
        this.index = -1;
    }
    
    /**
     * Restores the constructor's defaults and empties the child list, but takes the type from the
     * argument instead of 1.
     */
    public void reset(int typeIn) {
        this.children.clear();
        this.name = "";
        this.info = "";
        this.parent = null;
        this.minOccurs = 1;
        this.maxOccurs = 1;
        this.visited = false;
        this.index = -1;
        this.type = typeIn;
    }
    
    public int getType() {
        return this.type;
    }
    
    /**
     * Returns an empty string here; the error messages and toString are built from this value.
     */
    public String getTag() {
        return "";
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String val) {
        this.name = val;
    }
    
    public int getMinOccurs() {
        return this.minOccurs;
    }
    
    public int getMaxOccurs() {
        return this.maxOccurs;
    }
    
    /**
     * A minOccurs of zero or less makes the node optional.
     */
    public boolean isOptional() {
        return (this.getMinOccurs() <= 0);
    }
    
    public boolean isVisited() {
        return this.visited;
    }
    
    public int getIndex() {
        return this.index;
    }
    
    public String getInfo() {
        return this.info;
    }
    
    public SchemaNode getParent() {
        return this.parent;
    }
    
    protected void setParent(SchemaNode newPar) {
        this.parent = newPar;
    }
    
    public int getChildCount() {
        return this.children.size();
    }
    
    public SchemaNode getChild(int index) {
        return this.children.get(index);
    }
    
    /**
     * The cast throws ClassCastException when the child is not a SegmentNode; the other typed
     * getters behave the same way.
     */
    public SegmentNode getSegmentChild(int index) {
        return (SegmentNode)this.getChild(index);
    }
    
    public LoopNode getLoopChild(int index) {
        return (LoopNode)this.getChild(index);
    }
    
    public GroupNode getGroupChild(int index) {
        return (GroupNode)this.getChild(index);
    }
    
    /**
     * An index out of range throws from List.get; the null test only guards against null entries
     * stored in the list.
     */
    public boolean isLoopChild(int index) {
        SchemaNode child = this.getChild(index);
        return child != null && child.getType() == 2;
    }
    
    public boolean isGroupChild(int index) {
        SchemaNode child = this.getChild(index);
        return child != null && child.getType() == 3;
    }
    
    /**
     * Any type other than 1, groups included, is described as a loop and reported with code 31
     * instead of 30.
     */
    public void reportMissing(ValidationReporter consumer, int runNumber, String segName, int lineNum, int colNum) {
        if (consumer == null) {
            return;
        }
        
        String type = (this.getType() != 1) ? "loop" : "segment";
        String msg = "The " + type + " " + this.getName() + " with tag " + this.getTag() + " is required, but was not found.";
        
        if (!TextHelper.isEmpty(segName)) {
            msg = msg + "(Error processing segment: " + segName + ")";
        }
        
        if (this.getType() == 1) {
            consumer.reportError(30, msg, runNumber, segName, "000", "3", "", 0, lineNum, colNum);
        } else {
            consumer.reportError(31, msg, runNumber, segName, "000", "I7", "", 0, lineNum, colNum);
        }
    }
    
    /**
     * An upper bound is checked only when maxOccurs is positive, and it is reported only when
     * count equals max+1. Example: with max 2, a count of 3 reports an error but a count of 4 does
     * not, so a growing count reports once. Only type 2 is called "Loop" here.
     */
    public void reportOccurrenceError(ValidationReporter consumer, int count, int runNumber, String segName, int lineNum, int colNum) {
        if (consumer == null) {
            return;
        }
        
        String type = (this.getType() == 2) ? "Loop" : "Segment";
        
        if (this.getMaxOccurs() > 0 && count == this.getMaxOccurs() + 1) {
            consumer.reportError(32, type + " " + this.getName() + " has more occurrences that allowed by schema (" + this.getMaxOccurs() + ")", 
                runNumber, segName, "000", (this.getType() == 2) ? "4" : "5", "", 0, lineNum, colNum);
        } else if (count < this.getMinOccurs()) {
            consumer.reportError(33, type + " " + this.getName() + " has fewer occurrences that allowed by schema (" + this.getMinOccurs() + ")", 
                runNumber, segName, "000", (this.getType() == 2) ? "I7" : "I8", "", 0, lineNum, colNum);
        }
    }
    
    /**
     * Example: an empty tag with bounds 1 and 1 gives "[1,1]".
     */
    public String toString() {
        return this.getTag() + "[" + this.getMinOccurs() + "," + this.getMaxOccurs() + "]";
    }
}
