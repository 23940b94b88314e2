package CaldeLor;

import java.util.Map;
import java.util.Vector;

/**
 * An entity set of a service, with the namespace and alias of its schema, the types of the
 * document by qualified name, and the document's bound functions (null when it has none).
 */
class EntitySet extends EntityRef {

    /**
     * Null, not empty, when the document has no bound functions, so check it before iterating.
     */
    public Vector<ColumnDescriptor> functions;
    public String namespace;
    public String alias;
    public Map<String, Object> types;
}
