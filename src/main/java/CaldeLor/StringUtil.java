package CaldeLor;

/**
 * Text helpers shared by the back end.
 */
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class StringUtil {

    /**
     * certStoreTypeOf returns a position in this list, so the order matters; add new types at the
     * end to keep existing positions.
     */
    private static final List<String> CERT_STORE_TYPES = List.of("USER", "MACHINE", "PFXFILE", "PFXBLOB", "JKSFILE",
        "JKSBLOB", "PEMKEY_FILE", "PEMKEY_BLOB", "PUBLIC_KEY_FILE", "PUBLIC_KEY_BLOB", "SSHPUBLIC_KEY_BLOB", "P7BFILE",
        "P7BBLOB", "SSHPUBLIC_KEY_FILE", "PPKFILE", "PPKBLOB", "XMLFILE", "XMLBLOB");

    private StringUtil() {}

    public static String orDefault(String value, String fallback) {
        return value == null ? fallback : value;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /**
     * A name as it is compared: trimmed, without the quotes or brackets around it, upper case.
     */
    public static String normalize(String name) {
        String text = name == null ? "" : name.trim();
        // Only the first character is checked, and the last is dropped with it. Example: " [my
        // col] " gives "MY COL", and a lone "[" stays as it is.
        if (text.length() > 1 && "[\"`".indexOf(text.charAt(0)) >= 0) {
            text = text.substring(1, text.length() - 1).trim();
        }
        return text.toUpperCase();
    }

    /** A message with its {0} placeholders filled; a single quote stays as it is. */
    public static String formatMessage(String message, Object... args) {
        // MessageFormat reads a single quote as the start of a quoted section, which would hide
        // {0}. Doubling it keeps "don't {0}" as "don't x".
        return MessageFormat.format(message.replace("'", "''"), args);
    }

    /** "true", "yes", "on" or "1" as true, ignoring case; empty or null as the fallback. */
    public static boolean toBoolean(String value, boolean fallback) {
        if (isNullOrEmpty(value)) {
            return fallback;
        }
        String text = value.trim().toLowerCase();
        // Any other text, such as "y" or "2", is false rather than the fallback.
        return text.equals("true") || text.equals("yes") || text.equals("on") || text.equals("1");
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The comma-separated parts of a value, trimmed when trim is set. */
    public static String[] split(String value, boolean trim) {
        // String.split drops trailing empty parts, so "a,,b," gives a, "", b. A null value throws.
        String[] parts = value.split(",");
        if (trim) {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
        }
        return parts;
    }

    public static String replace(String value, String target, String replacement) {
        return value.replace(target, replacement);
    }

    public static List<String> asList(String[] values) {
        // The copy lets callers add and remove items; Arrays.asList alone has a fixed size.
        return new ArrayList<>(Arrays.asList(values));
    }

    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    public static String ifEmpty(String value, String fallback) {
        return isNullOrEmpty(value) ? fallback : value;
    }

    public static boolean parseBoolean(String value, boolean fallback) {
        return toBoolean(value, fallback);
    }

    public static boolean isTrue(String value) {
        return toBoolean(value, false);
    }

    /** Copies every value of each name of from into to, in order; a name to already holds stays unless overwrite. */
    public static void copyValues(Event from, Event to, boolean overwrite) {
        for (String name : from.names()) {
            // A name counts as held only when its first value is non-empty. The first value
            // replaces that value, and the rest are appended after it.
            if (overwrite || isNullOrEmpty(to.get(name))) {
                to.set(name, from.get(name));
                for (int i = 1; i < from.count(name); i++) {
                    to.add(name, from.getAt(name, i));
                }
            }
        }
    }

    public static void copyInputs(Event from, Event to, boolean overwrite) {
        copyValues(from, to, overwrite);
    }

    /** ASCII bytes as text. */
    public static String toText(byte[] data) {
        return new String(data, StandardCharsets.US_ASCII);
    }

    /** The position of a client certificate store type among those the sslclientcerttype input lists; -1 for another. */
    public static int certStoreTypeOf(String type) {
        // The list is upper case, so case is ignored. A null type throws.
        return CERT_STORE_TYPES.indexOf(type.toUpperCase());
    }
}
