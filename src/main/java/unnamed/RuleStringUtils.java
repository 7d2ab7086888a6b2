package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes a rule string for a request parameter; null gives "".
 */
public class RuleStringUtils {

    public static String encode(String rule) {
        if (rule == null) {
            return "";
        }
        try {
            return URLEncoder.encode(rule, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return rule;
        }
    }
}
