package com.sytatix.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Static string helpers.
 */
public class StringUtils {

    /**
     * @return true for null and for the empty string; blanks count as content
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Replaces every occurrence of search in text. A null or empty text or search, or a null
     * replacement, gives the text unchanged.
     */
    public static String replace(String text, String search, String replacement) {
        return replace(text, search, replacement, -1);
    }

    /**
     * Replaces the first occurrence of search in text, as {@link #replace(String, String, String)}.
     */
    public static String replaceOnce(String text, String search, String replacement) {
        return replace(text, search, replacement, 1);
    }

    private static String replace(String text, String search, String replacement, int max) {
        if (isEmpty(text) || isEmpty(search) || replacement == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int start = 0;
        int index = text.indexOf(search);
        while (index >= 0 && max != 0) {
            sb.append(text, start, index).append(replacement);
            start = index + search.length();
            index = text.indexOf(search, start);
            max--;
        }
        return sb.append(text.substring(start)).toString();
    }

    /**
     * Splits str at any of the delimiter characters. Tokens are trimmed and empty tokens are left
     * out; a null str gives null.
     */
    public static String[] tokenizeToStringArray(String str, String delimiters) {
        if (str == null) {
            return null;
        }
        StringTokenizer tokenizer = new StringTokenizer(str, delimiters);
        List<String> tokens = new ArrayList<String>();
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (token.length() > 0) {
                tokens.add(token);
            }
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
