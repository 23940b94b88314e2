/*
 * Turns an XML document into the MarkupWriter Node tree: parse builds a namespace-aware DOM and
 * node walks it recursively, naming elements and attributes by local name. A streaming pass counts
 * how many elements a partial document leaves open, propertiesOf steps into content/properties,
 * and serialize writes a node's DOM source back to text.
 */
package CaldeLor;

import java.io.StringReader;
import java.io.StringWriter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

/**
 * Reads an XML document as the tree of the markup writers: elements by local name, an attribute
 * as element@name. An element without child elements is a leaf; one without any content, or
 * marked null="true", reads as null when self-closing elements are null. The properties of an
 * Atom entry are those under content/properties.
 */
class XmlStreamWriter extends MarkupWriter {

    protected boolean selfClosingAsNull;

    public XmlStreamWriter(DataInput input) {
        super(input);
    }

    public void setIndexParentNodes(boolean indexParentNodes) {
        this.indexParentNodes = indexParentNodes;
    }

    public void setSelfClosingAsNull(boolean selfClosingAsNull) {
        this.selfClosingAsNull = selfClosingAsNull;
    }

    @Override
    public void pushText(String value) {
        // The ampersand is replaced first so the ampersands of &lt; and &gt; are not escaped
        // again; "a<b&c" becomes "a&lt;b&amp;c".
        gather(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
    }

    /** The elements left open where the document ends or stops being well formed. */
    @Override
    protected int countOpenLevels(String document) {
        int levels = 0;
        try {
            XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(document));
            while (reader.hasNext()) {
                int event = reader.next();
                if (event == XMLStreamReader.START_ELEMENT) {
                    // Start and end events net to the open depth; "<a><b>x</b>" stops with an
                    // exception after b closes and returns 1.
                    levels++;
                } else if (event == XMLStreamReader.END_ELEMENT) {
                    levels--;
                }
            }
        } catch (XMLStreamException e) {
            // the levels counted so far stay open
        }
        return levels;
    }

    @Override
    protected Node parse(String document) throws ServiceException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A parser without namespace awareness leaves getLocalName null, which would break
            // every name and path built below.
            factory.setNamespaceAware(true);
            return node(factory.newDocumentBuilder().parse(new InputSource(new StringReader(document))).getDocumentElement(), "");
        } catch (Exception e) {
            throw new ServiceException("Invalid XML: " + e.getMessage());
        }
    }

    private Node node(Element element, String parentPath) {
        // Prefixes are dropped, so a root feed with an entry child gives the paths "/feed" and
        // "/feed/entry", and a:x and b:x share one path.
        String path = parentPath + "/" + element.getLocalName();
        boolean leaf = true;
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            leaf &= !(n instanceof Element);
        }
        // The null attribute is matched by local name in any namespace, so both <x/> and <x
        // m:null="true">text</x> read as null when the flag is set.
        boolean isNull = selfClosingAsNull && (!element.hasChildNodes() || "true".equals(attribute(element, "null")));
        // Only a non-null leaf keeps its text; an element with child elements gets a null value,
        // and without the flag <x/> gets the empty string.
        Node node = new Node(element.getLocalName(), path, leaf && !isNull ? element.getTextContent() : null, leaf, element);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr a = (Attr) attributes.item(i);
            // Namespace declarations are skipped: xmlns:p has the prefix xmlns, and the default
            // declaration has the name xmlns itself.
            if (!"xmlns".equals(a.getPrefix()) && !"xmlns".equals(a.getName())) {
                node.children.add(new Node("@" + a.getLocalName(), path + "@" + a.getLocalName(), a.getValue(), true, a));
            }
        }
        // Attributes are added first, so each children list holds attribute nodes and then
        // elements in document order.
        for (org.w3c.dom.Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                node.children.add(node((Element) n, path));
            }
        }
        return node;
    }

    private static String attribute(Element element, String localName) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            if (localName.equals(attributes.item(i).getLocalName())) {
                return attributes.item(i).getNodeValue();
            }
        }
        return null;
    }

    @Override
    protected Node propertiesOf(Node row) {
        Node properties = row;
        // Each name is searched under the node reached so far and a missing step is skipped, so a
        // row without content is still searched for properties directly.
        for (String name : new String[] { "content", "properties" }) {
            for (Node child : properties.children) {
                if (child.name.equals(name)) {
                    properties = child;
                    break;
                }
            }
        }
        return properties;
    }

    @Override
    protected String serialize(Node node) {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Only the node's own markup is returned, without an XML declaration; any transform
            // failure gives null instead of an exception.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource((org.w3c.dom.Node) node.source), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
