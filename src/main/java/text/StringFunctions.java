/*
 * Static facade over helper classes: each method passes its arguments unchanged to a same-named
 * method of StringMatching, NumberParsing, StringIndents, StringAppenders or StringHelpers and
 * returns that result, keeping no state of its own.
 */
package text;

import java.io.IOException;
import functions.Transform;

public final class StringFunctions extends StringUtilsBase {

    /**
     * All arguments, including marker, are forwarded as given; no defaults are filled in here.
     */
    public static boolean startsWithIgnoreCase(String str, String prefix, boolean ignoreCase, int startIndex, Object marker) {
        return StringMatching.startsWithIgnoreCase(str, prefix, ignoreCase, startIndex, marker);
    }

    public static String replaceWithIgnoreCase(String str, String oldValue, String newValue, boolean ignoreCase, int startIndex, Object marker) {
        return StringMatching.replaceWithIgnoreCase(str, oldValue, newValue, ignoreCase, startIndex, marker);
    }

    public static Long toLongOrNull(String str) {
        return NumberParsing.toLongOrNull(str);
    }

    public static String trimIndent(String str) {
        return StringIndents.trimIndent(str);
    }

    /**
     * Declares IOException because Appendable.append may throw it; the exception passes through
     * from the helper unchanged.
     */
    public static void appendTo(Appendable receiver, Object value, Transform transform) throws IOException {
        StringAppenders.appendTo(receiver, value, transform);
    }

    public static CharSequence trimText(CharSequence text) {
        return StringHelpers.trimText(text);
    }

    /**
     * start, ignoreCase, mask and marker reach the helper untouched, so no range checking happens
     * in this class.
     */
    public static int indexOfChar(CharSequence text, char value, int start, boolean ignoreCase, int mask, Object marker) {
        return StringHelpers.indexOfChar(text, value, start, ignoreCase, mask, marker);
    }

    public static int indexOfSequence(CharSequence text, String value, int start, boolean ignoreCase, int mask, Object marker) {
        return StringHelpers.indexOfSequence(text, value, start, ignoreCase, mask, marker);
    }

    /**
     * This short overload forwards to the helper's own three-argument overload rather than to the
     * five-argument form below with chosen defaults.
     */
    public static String replaceChar(String str, char oldValue, String newValue) {
        return StringHelpers.replaceChar(str, oldValue, newValue);
    }

    public static String replaceChar(String str, char oldValue, String newValue, int startIndex, Object marker) {
        return StringHelpers.replaceChar(str, oldValue, newValue, startIndex, marker);
    }

    /**
     * replaceString and replaceLastString mirror replaceChar and replaceLastChar for string
     * patterns; all four forward startIndex and marker as given.
     */
    public static String replaceString(String str, String oldValue, String newValue, int startIndex, Object marker) {
        return StringHelpers.replaceString(str, oldValue, newValue, startIndex, marker);
    }

    public static String replaceLastString(String str, String oldValue, String newValue, int startIndex, Object marker) {
        return StringHelpers.replaceLastString(str, oldValue, newValue, startIndex, marker);
    }

    public static String replaceLastChar(String str, char oldValue, String newValue, int startIndex, Object marker) {
        return StringHelpers.replaceLastChar(str, oldValue, newValue, startIndex, marker);
    }

    public static String padStartChar(String str, int length, char padChar) {
        return StringHelpers.padStartChar(str, length, padChar);
    }
}
