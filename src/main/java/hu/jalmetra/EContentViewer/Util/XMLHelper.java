/*
 * These are null-tolerant wrappers over vtd-xml, so lookups can be chained. The child-name
 * overloads call getChildNamed, and a null from a missing child flows into the value getters and
 * ends as null or 0. Every move works on a clone made in move, and numbers are parsed after
 * trimming, with anything unparsable read as 0.
 */
package hu.jalmetra.EContentViewer.Util;

import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

/**
 * Reading package XML with vtd-xml. Navigation returns a new navigator (the given one stays where
 * it is), or null when there is no such element; values of a missing node or attribute are null
 * (text) or 0 (numbers).
 */
public class XMLHelper {

    public static VTDNav getChildNamed(String name, VTDNav vn) {
        return move(vn, VTDNav.FIRST_CHILD, name);
    }

    public static VTDNav getNextSiblingNamed(String name, VTDNav vn) {
        return move(vn, VTDNav.NEXT_SIBLING, name);
    }

    private static VTDNav move(VTDNav vn, int direction, String name) {
        if (vn == null) return null;
        // toElement moves the navigator it is called on, so the clone takes the move and a failed
        // search leaves nothing to undo.
        VTDNav nav = vn.cloneNav();
        try {
            return nav.toElement(direction, name) ? nav : null;
        } catch (NavException e) {
            return null;
        }
    }

    public static String getAttrValue(VTDNav vn, String name) {
        if (vn == null) return null;
        try {
            int i = vn.getAttrVal(name);
            // getAttrVal gives -1 for an absent attribute; otherwise it gives the token index that
            // toString decodes.
            return i == -1 ? null : vn.toString(i);
        } catch (NavException e) {
            return null;
        }
    }

    public static int getIntAttrValue(VTDNav vn, String name) {
        // The long is narrowed to int, so "4294967297" parses and then wraps to 1.
        return (int) toLong(getAttrValue(vn, name));
    }

    /** The element's text (or CDATA); "" when it is empty. */
    public static String getTextValue(VTDNav vn) {
        if (vn == null) return null;
        try {
            int i = vn.getText();
            // An element with no text token gives "" while a missing element gives null, so an
            // empty element is told apart from an absent one.
            return i == -1 ? "" : vn.toString(i);
        } catch (NavException e) {
            return null;
        }
    }

    public static String getTextValue(VTDNav vn, String childName) {
        return getTextValue(getChildNamed(childName, vn));
    }

    public static int getIntValue(VTDNav vn) {
        return (int) toLong(getTextValue(vn));
    }

    public static int getIntValue(VTDNav vn, String childName) {
        return getIntValue(getChildNamed(childName, vn));
    }

    public static long getLongValue(VTDNav vn) {
        return toLong(getTextValue(vn));
    }

    public static long getLongValue(VTDNav vn, String childName) {
        return getLongValue(getChildNamed(childName, vn));
    }

    public static double getDoubleValue(VTDNav vn) {
        try {
            return Double.parseDouble(getTextValue(vn).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            // A null string fails at trim and a non-integer such as "1.5" fails to parse; both are
            // caught and give 0.
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
