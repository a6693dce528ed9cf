// Stand-in for anet.channel.util.StringUtils (from Alibaba's network library), which no registry
// serves. Only the two checks the app calls.
package anet.channel.util;

public class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, the empty string, and strings of whitespace only.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
