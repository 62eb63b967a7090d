/*
 * Stand-in for the log SDK's string-hiding helper (not served by any registry). It decodes
 * nothing: a(key, text) hands the text back as it is, so the log database's passphrase is the
 * stored text itself.
 */
package sls.j;

public final class a_2 {
    private a_2() {
    }

    /** The key name the helper is asked with. */
    public static String b() {
        return "";
    }

    /** The text, unchanged. */
    public static String a(String key, String text) {
        return text;
    }
}
