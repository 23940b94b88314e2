package CaldeLor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class KeywordParserTest {

    private static qrc node(String keyword, qrc parent) {
        return new qrc("rsb", keyword, parent);
    }

    @Test
    void makesTheKeywordsElement() throws Exception {
        qrc set = node("set", null);
        euc element = KeywordParser.createElement(set);
        assertInstanceOf(svc.class, element);
        assertSame(element, set.k);
        assertInstanceOf(tvc.class, KeywordParser.createElement(node("if", null)));
        assertInstanceOf(htc.class, KeywordParser.createElement(node("log", null)));
    }

    @Test
    void childIsPassedToItsParentsBlock() throws Exception {
        qrc each = node("each", null);
        KeywordParser.createElement(each);
        qrc child = node("set", each);
        KeywordParser.createElement(child);
        assertEquals(1, ((asc) each.k).children.size());
        assertSame(child, ((asc) each.k).children.get(0));
    }

    @Test
    void secondCallGivesNull() throws Exception {
        qrc set = node("set", null);
        KeywordParser.createElement(set);
        assertNull(KeywordParser.createElement(set));
    }

    @Test
    void unknownKeyword() {
        qvc e = assertThrows(qvc.class, () -> KeywordParser.createElement(node("frobnicate", null)));
        assertEquals("Could not recognize the keyword 'frobnicate'. Please verify the keyword name.", e.getMessage());
        assertEquals("rsb:parse", e.code);
    }

    @Test
    void nameOutsideTheNamespace() {
        qvc e = assertThrows(qvc.class, () -> KeywordParser.createElement(new qrc("xsl", "set", null)));
        assertEquals("Could not recognize the keyword 'xsl:set'. Please verify the keyword name.", e.getMessage());
    }

    @Test
    void opAttributeMakesAFlaggedCall() throws Exception {
        qrc withOp = node("run", null);
        withOp.b.add(new prc("name"));
        withOp.b.add(new prc("OpName"));
        wrc call = assertInstanceOf(wrc.class, KeywordParser.createElement(withOp));
        assertTrue(call.operation);

        qrc plain = node("run", null);
        plain.b.add(new prc("name"));
        assertInstanceOf(dvc.class, KeywordParser.createElement(plain));
    }

    @Test
    void registeredOperationName() throws Exception {
        ptc.f().put("sendMail", new Object());
        assertInstanceOf(irc.class, KeywordParser.createElement(node("sendMail", null)));
    }
}
