package CaldeLor;

import java.util.Enumeration;

public class KeywordParser {
    /**
     * Builds the element for a parsed keyword node and stores it on node.k, so each node gets at
     * most one element; unrecognized keywords throw qvc.
     */
    public static euc createElement(qrc node) throws qvc {
        euc element = null;
        String keyword = node.d();
        // A node that already holds an element returns null instead of a second element, so
        // callers must handle null on a repeat call.
        if (node.k != null) {
            return null;
        }
        // Only names accepted by guc.d reach the keyword chain; any other name is reported using
        // node.a() rather than the keyword.
        if (guc.d(node.a())) {
            // Tests run in this order and the first match wins, so moving a branch changes the
            // result for a keyword matched by more than one table.
            if (mtc.a.b(keyword)) {
                element = new mtc(node);
            } else if (svc.a.b(keyword)) {
                element = new svc(node);
            } else if (tvc.d.b(keyword)) {
                element = new tvc(node);
            } else if (uvc.a.b(keyword)) {
                element = new uvc(node);
            } else if (wrc.a.b(keyword)) {
                element = new wrc(node);
            } else if (zrc.a.b(keyword)) {
                element = new zrc(node);
            } else if (rsc.a.b(keyword)) {
                element = new rsc(node);
            } else if (atc.a.b(keyword)) {
                element = new atc(node);
            } else if (huc.a.b(keyword)) {
                element = new huc(node);
            } else if (cwc.a.b(keyword)) {
                element = new cwc(node);
            } else if (lvc.a.b(keyword)) {
                element = new lvc(node);
            } else if (jtc.a.b(keyword)) {
                element = new jtc(node);
            } else if (ktc.a.b(keyword)) {
                element = new ktc(node);
            } else if (nuc.a.b(keyword)) {
                element = new nuc(node);
            } else if (urc.a.b(keyword)) {
                element = new urc(node);
            } else if (rvc.a.b(keyword)) {
                element = new rvc(node);
            } else if (xrc.a.b(keyword)) {
                element = new xrc(node);
            } else if (ivc.a.b(keyword)) {
                element = new ivc(node);
            } else if (osc.a.b(keyword)) {
                element = new osc(node);
            } else if (ssc.a.b(keyword)) {
                element = new ssc(node);
            } else if (tsc.a.b(keyword)) {
                element = new tsc(node);
            } else if (tuc.a.b(keyword)) {
                element = new tuc(node);
            } else if (suc.a.b(keyword)) {
                element = new suc(node);
            } else if (htc.b.b(keyword)) {
                element = new htc(node);
            } else if (yvc.a.b(keyword)) {
                element = new yvc(node);
            } else if (zsc.a.b(keyword)) {
                element = new zsc(node);
            } else if (zvc.a.b(keyword)) {
                element = new zvc(node);
            } else if (bvc.a.b(keyword)) {
                element = new bvc(node);
            } else if (yrc.a.b(keyword)) {
                element = new yrc(node);
            } else if (krc.a.b(keyword)) {
                element = new krc(node);
            } else if (dvc.a.b(keyword)) {
                // an attribute starting with "op" turns this keyword into a flagged wrc element
                Enumeration elements = node.b.elements();
                // Acts as a found flag: it becomes 1 at the first attribute whose lowercased name
                // begins with "op", and the loop stops there.
                int i = 0;
                while (elements.hasMoreElements()) {
                    if (((prc) elements.nextElement()).a().toLowerCase().startsWith("op")) {
                        i = 1;
                        break;
                    }
                }
                if (i != 0) {
                    wrc opElement = new wrc(node);
                    opElement.a(true);
                    element = opElement;
                } else {
                    element = new dvc(node);
                }
            } else if (ouc.a.b(keyword)) {
                element = new ouc(node);
            } else if (hsc.a.b(keyword)) {
                element = new hsc(node);
            } else if (nsc.a.b(keyword)) {
                element = new nsc(node);
            } else if (ovc.a.b(keyword)) {
                element = new ovc(node);
            } else if (itc.a.b(keyword)) {
                element = new itc(node);
            } else if (dwc.a.b(keyword)) {
                element = new dwc(node);
            } else if (ptc.f().containsKey(keyword)) {
                element = new irc(node);
            } else {
                throw new qvc("rsb:parse", "Could not recognize the keyword '" + keyword + "'. Please verify the keyword name.", node);
            }
            // The element is recorded before the parent is told, so the parent's asc element sees
            // a node that already has its element.
            node.k = element;
            if (node.f() != null && node.f().k instanceof asc) {
                ((asc) node.f().k).a(node);
            }
            return element;
        }
        throw new qvc("rsb:parse", "Could not recognize the keyword '" + node.a() + "'. Please verify the keyword name.", node);
    }
}
