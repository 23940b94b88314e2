/*
 * Checks how KeywordParser.createElement turns a ScriptNode into a KeywordElement. It covers the
 * class chosen from the keyword, the element stored back on the node, a child node handed to its
 * parent's block, and the ScriptParseException raised for names it cannot place. Nodes are built
 * in the "rsb" namespace unless a test needs another prefix.
 */
package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeywordParserTest {

    /**
     * Every node made here uses the "rsb" prefix; a null parent makes a top-level node.
     */
    private static ScriptNode node(String keyword, ScriptNode parent) {
        return new ScriptNode("rsb", keyword, parent);
    }

    @Test
    void makesTheKeywordsElement() throws Exception {
        ScriptNode set = node("set", null);
        KeywordElement element = KeywordParser.createElement(set);
        assertInstanceOf(SetElement.class, element);
        // The element is also stored on the node, which is how a later child finds its parent's
        // element.
        assertSame(element, set.element);
        assertInstanceOf(IfElement.class, KeywordParser.createElement(node("if", null)));
        assertInstanceOf(LogElement.class, KeywordParser.createElement(node("log", null)));
    }

    @Test
    void childIsPassedToItsParentsBlock() throws Exception {
        ScriptNode each = node("each", null);
        KeywordParser.createElement(each);
        ScriptNode child = node("set", each);
        KeywordParser.createElement(child);
        // The parent must be parsed first. Creating the child then adds the child node itself, not
        // its element, to the parent's BlockElement children.
        assertEquals(1, ((BlockElement) each.element).children.size());
        assertSame(child, ((BlockElement) each.element).children.get(0));
    }

    @Test
    void secondCallGivesNull() throws Exception {
        ScriptNode set = node("set", null);
        KeywordParser.createElement(set);
        // A node that already has an element yields null on a second call instead of a new
        // element.
        assertNull(KeywordParser.createElement(set));
    }

    @Test
    void unknownKeyword() {
        ScriptParseException e = assertThrows(ScriptParseException.class, () -> KeywordParser.createElement(node("frobnicate", null)));
        assertEquals("Could not recognize the keyword 'frobnicate'. Please verify the keyword name.", e.getMessage());
        // The error code is "rsb:parse"; with the prefix "xsl" the message quotes the full name
        // "xsl:set".
        assertEquals("rsb:parse", e.code);
    }

    @Test
    void nameOutsideTheNamespace() {
        ScriptParseException e = assertThrows(ScriptParseException.class, () -> KeywordParser.createElement(new ScriptNode("xsl", "set", null)));
        assertEquals("Could not recognize the keyword 'xsl:set'. Please verify the keyword name.", e.getMessage());
    }

    @Test
    void opAttributeMakesAFlaggedCall() throws Exception {
        // A "run" node with a second attribute "OpName" becomes a CallElement flagged as an
        // operation; with only "name" it stays a RunElement.
        ScriptNode withOp = node("run", null);
        withOp.attributes.add(new NodeAttribute("name"));
        withOp.attributes.add(new NodeAttribute("OpName"));
        CallElement call = assertInstanceOf(CallElement.class, KeywordParser.createElement(withOp));
        assertTrue(call.operation);

        ScriptNode plain = node("run", null);
        plain.attributes.add(new NodeAttribute("name"));
        assertInstanceOf(RunElement.class, KeywordParser.createElement(plain));
    }

    @Test
    void registeredOperationName() throws Exception {
        // A keyword that is not built in is still accepted once its name is in the shared
        // OperationRegistry map. Nothing removes the entry afterwards.
        OperationRegistry.getOperations().put("sendMail", new Object());
        assertInstanceOf(OperationElement.class, KeywordParser.createElement(node("sendMail", null)));
    }
}
