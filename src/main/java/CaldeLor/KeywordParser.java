/*
 * Turns a parsed ScriptNode into its KeywordElement by testing the node's keyword against each
 * element class's KEYWORDS matcher in a fixed order, where the first match wins. The "run" keyword
 * is the one case that also looks at the node's attributes to choose between two classes. Keywords
 * that no matcher accepts fall back to the operation registry, and otherwise cause a parse error.
 * The new element is stored on the node and, if the parent's element is a BlockElement, the node
 * is added as that parent's child. So a parent must already have its element when its children are
 * processed, or the children are never attached.
 */
package CaldeLor;

import java.util.Enumeration;

public class KeywordParser {
    /**
     * Builds the element for a parsed keyword node and stores it on node.element, so each node gets
     * at most one element; unrecognized keywords throw ScriptParseException.
     */
    public static KeywordElement createElement(ScriptNode node) throws ScriptParseException {
        // Stays null only until a branch below assigns it, because every branch either assigns an
        // element or throws.
        KeywordElement element = null;
        String keyword = node.getKeyword();
        // A node that already has an element gets null back rather than its existing element, so
        // callers must treat null as "already built"; returning here also skips addChild, so a
        // second call never adds the node to its parent twice.
        if (node.element != null) {
            return null;
        }
        // Only names accepted by ScriptNamespace.contains reach the keyword chain; any other name is
        // reported using node.getQualifiedName() rather than the keyword.
        if (ScriptNamespace.contains(node.getQualifiedName())) {
            // If two matchers accept the same keyword, the class tested earlier in this chain
            // takes it, so moving a branch can change which element a keyword produces.
            if (ScriptElement.KEYWORDS.matches(keyword)) {
                element = new ScriptElement(node);
            } else if (SetElement.KEYWORDS.matches(keyword)) {
                element = new SetElement(node);
            } else if (IfElement.KEYWORDS.matches(keyword)) {
                element = new IfElement(node);
            } else if (ElseElement.KEYWORDS.matches(keyword)) {
                element = new ElseElement(node);
            } else if (CallElement.KEYWORDS.matches(keyword)) {
                element = new CallElement(node);
            } else if (EachElement.KEYWORDS.matches(keyword)) {
                element = new EachElement(node);
            } else if (TryElement.KEYWORDS.matches(keyword)) {
                element = new TryElement(node);
            } else if (CatchElement.KEYWORDS.matches(keyword)) {
                element = new CatchElement(node);
            } else if (ThrowElement.KEYWORDS.matches(keyword)) {
                element = new ThrowElement(node);
            } else if (FinallyElement.KEYWORDS.matches(keyword)) {
                element = new FinallyElement(node);
            } else if (ReturnElement.KEYWORDS.matches(keyword)) {
                element = new ReturnElement(node);
            } else if (BreakElement.KEYWORDS.matches(keyword)) {
                element = new BreakElement(node);
            } else if (ContinueElement.KEYWORDS.matches(keyword)) {
                element = new ContinueElement(node);
            } else if (WhileElement.KEYWORDS.matches(keyword)) {
                element = new WhileElement(node);
            } else if (CaseElement.KEYWORDS.matches(keyword)) {
                element = new CaseElement(node);
            } else if (DefaultElement.KEYWORDS.matches(keyword)) {
                element = new DefaultElement(node);
            } else if (SelectElement.KEYWORDS.matches(keyword)) {
                element = new SelectElement(node);
            } else if (PushElement.KEYWORDS.matches(keyword)) {
                element = new PushElement(node);
            } else if (PopElement.KEYWORDS.matches(keyword)) {
                element = new PopElement(node);
            } else if (FirstElement.KEYWORDS.matches(keyword)) {
                element = new FirstElement(node);
            } else if (LastElement.KEYWORDS.matches(keyword)) {
                element = new LastElement(node);
            } else if (MapElement.KEYWORDS.matches(keyword)) {
                element = new MapElement(node);
            } else if (FilterElement.KEYWORDS.matches(keyword)) {
                element = new FilterElement(node);
            } else if (LogElement.KEYWORDS.matches(keyword)) {
                element = new LogElement(node);
            } else if (InfoElement.KEYWORDS.matches(keyword)) {
                element = new InfoElement(node);
            } else if (EqualsElement.KEYWORDS.matches(keyword)) {
                element = new EqualsElement(node);
            } else if (MatchElement.KEYWORDS.matches(keyword)) {
                element = new MatchElement(node);
            } else if (CheckElement.KEYWORDS.matches(keyword)) {
                element = new CheckElement(node);
            } else if (ExistsElement.KEYWORDS.matches(keyword)) {
                element = new ExistsElement(node);
            } else if (IncludeElement.KEYWORDS.matches(keyword)) {
                element = new IncludeElement(node);
            } else if (RunElement.KEYWORDS.matches(keyword)) {
                // an attribute starting with "op" turns this keyword into a flagged CallElement
                Enumeration<NodeAttribute> elements = node.attributes.elements();
                // The loop stops at the first attribute whose lowercased name begins with "op".
                boolean hasOperation = false;
                while (elements.hasMoreElements()) {
                    // For attributes named "name" and "Operation", the second lowercases to
                    // "operation" and starts with "op", so a CallElement with the operation flag
                    // is built; an attribute named "OPTIONS" would match the same way.
                    if (elements.nextElement().getName().toLowerCase().startsWith("op")) {
                        hasOperation = true;
                        break;
                    }
                }
                // A node with no attributes, or with none starting with "op", falls through to a
                // plain RunElement.
                if (hasOperation) {
                    CallElement opElement = new CallElement(node);
                    opElement.setOperation(true);
                    element = opElement;
                } else {
                    element = new RunElement(node);
                }
            } else if (ImportElement.KEYWORDS.matches(keyword)) {
                element = new ImportElement(node);
            } else if (ExportElement.KEYWORDS.matches(keyword)) {
                element = new ExportElement(node);
            } else if (TemplateElement.KEYWORDS.matches(keyword)) {
                element = new TemplateElement(node);
            } else if (TextElement.KEYWORDS.matches(keyword)) {
                element = new TextElement(node);
            } else if (CommentElement.KEYWORDS.matches(keyword)) {
                element = new CommentElement(node);
            } else if (EndElement.KEYWORDS.matches(keyword)) {
                element = new EndElement(node);
            } else if (OperationRegistry.getOperations().containsKey(keyword)) {
                element = new OperationElement(node);
            } else {
                // Here the namespace was accepted but neither a matcher nor the registry knows the
                // keyword, so the message names the bare keyword rather than the qualified name.
                throw new ScriptParseException("rsb:parse", "Could not recognize the keyword '" + keyword + "'. Please verify the keyword name.", node);
            }
            // The element is recorded before the parent is told, so the parent's BlockElement sees a
            // node that already has its element.
            node.element = element;
            // A root node with no parent, or a parent whose element is missing or is not a
            // BlockElement, still gets its element but is attached to nothing.
            if (node.getParent() != null && node.getParent().element instanceof BlockElement) {
                ((BlockElement) node.getParent().element).addChild(node);
            }
            // The element returned here is the same object now held in node.element.
            return element;
        }
        throw new ScriptParseException("rsb:parse", "Could not recognize the keyword '" + node.getQualifiedName() + "'. Please verify the keyword name.", node);
    }
}
