/*
 * Parses in two passes over the Schema elements. The first builds types and operations and
 * registers each under its namespace and alias names. Between the passes, each entity type is
 * linked to its base type. The second pass builds entity sets and imports, which look those up by
 * name. Unbound operations serve only the imports, every entity set shares the list of bound
 * functions, and bound actions are not kept.
 */
package CaldeLor;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An OData service's metadata document (CSDL 4.0): its entity sets with their types, its bound
 * functions, its function and action imports (each naming an unbound function or action), and its
 * version.
 */
class MetadataResponse {

    public Vector<EntitySet> entitySets = new Vector<>();
    public Vector<ColumnDescriptor> imports = new Vector<>();
    public String version;

    public static MetadataResponse parse(InputStream in) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed for getLocalName to give unprefixed names, so edmx:Edmx children match "Schema"
        // whatever their prefix.
        factory.setNamespaceAware(true);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        MetadataResponse response = new MetadataResponse();
        // DOM getAttribute gives "" for a missing attribute, here and below.
        response.version = root.getAttribute("Version");
        Map<String, Object> types = new HashMap<>();
        Map<String, ColumnDescriptor> operations = new HashMap<>();
        Vector<ColumnDescriptor> bound = new Vector<>();
        for (Element schema : elements(root, "Schema")) {
            String namespace = schema.getAttribute("Namespace");
            String alias = schema.getAttribute("Alias");
            for (Element e : elements(schema, "EntityType")) {
                EntityType type = new EntityType();
                // Entity types are named with their namespace ("NS.Person"); complex types keep
                // the bare name but are registered qualified.
                type.name = namespace + "." + e.getAttribute("Name");
                type.baseTypeName = e.getAttribute("BaseType");
                type.isAbstract = "true".equals(e.getAttribute("Abstract"));
                List<String> keys = new ArrayList<>();
                for (Element k : elements(e, "PropertyRef")) {
                    keys.add(k.getAttribute("Name"));
                }
                readProperties(e, keys, type.properties);
                register(types, namespace, alias, e.getAttribute("Name"), type);
            }
            for (Element e : elements(schema, "ComplexType")) {
                ComplexType type = "true".equals(e.getAttribute("OpenType")) ? new AggregateType() : new ComplexType();
                type.name = e.getAttribute("Name");
                type.baseTypeName = e.getAttribute("BaseType");
                readProperties(e, List.of(), type.properties);
                register(types, namespace, alias, type.name, type);
            }
            for (Element e : elements(schema, "Function", "Action")) {
                List<PropertyRef> parameters = new ArrayList<>();
                for (Element p : elements(e, "Parameter")) {
                    parameters.add(new PropertyRef(p.getAttribute("Name"), p.getAttribute("Type")));
                }
                List<Element> returns = elements(e, "ReturnType");
                boolean isBound = "true".equals(e.getAttribute("IsBound"));
                // The fourth argument is true only for a bound operation whose first parameter is
                // not a collection: first parameter type "NS.Person" gives true,
                // "Collection(NS.Person)" gives false.
                ColumnDescriptor operation = new ColumnDescriptor(e.getAttribute("Name"),
                    returns.isEmpty() ? null : returns.get(0).getAttribute("Type"), isBound,
                    isBound && !parameters.isEmpty() && !parameters.get(0).type.startsWith("Collection("), parameters);
                if (!isBound) {
                    register(operations, namespace, alias, operation.name, operation);
                } else if (e.getLocalName().equals("Function")) {
                    bound.add(operation);
                }
            }
        }
        // Runs after every schema is read, so a base type in another schema resolves; an empty or
        // unknown BaseType gives null.
        for (Object type : types.values()) {
            if (type instanceof EntityType) {
                EntityType entityType = (EntityType) type;
                entityType.baseType = (EntityType) types.get(entityType.baseTypeName);
            }
        }
        for (Element schema : elements(root, "Schema")) {
            for (Element e : elements(schema, "EntitySet")) {
                EntitySet set = new EntitySet();
                set.name = e.getAttribute("Name");
                set.entityType = (EntityType) types.get(e.getAttribute("EntityType"));
                set.namespace = schema.getAttribute("Namespace");
                set.alias = schema.getAttribute("Alias");
                set.types = types;
                // Null when there are no bound functions, else the same list object in every set.
                set.functions = bound.isEmpty() ? null : bound;
                response.entitySets.add(set);
            }
            for (Element e : elements(schema, "FunctionImport", "ActionImport")) {
                // An import whose target is not registered is skipped.
                ColumnDescriptor target = operations.get(e.getAttribute(e.getLocalName().equals("FunctionImport") ? "Function" : "Action"));
                if (target != null) {
                    response.imports.add(new ColumnDescriptor(e.getAttribute("Name"), target.returnType, false, false, target.parameters));
                }
            }
        }
        return response;
    }

    /**
     * The type name with the alias of the set's schema replaced by its namespace; a name that
     * begins with the namespace stays as it is.
     */
    static String qualify(String type, EntitySet set) {
        if (!Strings.isEmpty(set.alias)) {
            String inner = type.startsWith("Collection(") ? type.substring(11) : type;
            // Example: alias "A", namespace "My.NS", type "Collection(A.Person)" gives inner
            // "A.Person)" and returns "Collection(My.NS.Person)"; with namespace "A.B", "A.B.X"
            // stays as it is.
            if (inner.startsWith(set.alias + ".") && !inner.startsWith(set.namespace + ".")) {
                return type.substring(0, type.length() - inner.length()) + set.namespace + inner.substring(set.alias.length());
            }
        }
        return type;
    }

    /**
     * A later value under the same key replaces the earlier one.
     */
    private static <T> void register(Map<String, T> map, String namespace, String alias, String name, T value) {
        map.put(namespace + "." + name, value);
        if (!Strings.isEmpty(alias)) {
            map.put(alias + "." + name, value);
        }
    }

    private static void readProperties(Element type, List<String> keys, List<PropertyDef> properties) {
        for (Element p : elements(type, "Property", "NavigationProperty")) {
            String name = p.getAttribute("Name");
            // A property is a key when its name is among the PropertyRef names; navigation
            // properties are flagged by element name.
            properties.add(new PropertyDef(name, p.getAttribute("Type"), keys.contains(name), p.getLocalName().equals("NavigationProperty")));
        }
    }

    /** The descendant elements with any of the local names, in document order. */
    private static List<Element> elements(Element parent, String... localNames) {
        List<Element> found = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (List.of(localNames).contains(n.getLocalName())) {
                    found.add((Element) n);
                }
                // Descends even into matches, so a matching element nested in another appears
                // after its ancestor.
                found.addAll(elements((Element) n, localNames));
            }
        }
        return found;
    }
}
