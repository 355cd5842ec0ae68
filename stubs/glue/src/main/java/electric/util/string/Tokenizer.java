/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.string;

/**
 * Splits a line at whitespace, one token at a time.
 */
public class Tokenizer {

    private final String text;
    private int position;

    public Tokenizer(String text) {
        this.text = text;
    }

    /**
     * @return the next token, null when only whitespace is left
     */
    public String nextToken() {
        skipWhitespace();
        int start = position;
        while (position < text.length() && !Character.isWhitespace(text.charAt(position))) {
            position++;
        }
        return start == position ? null : text.substring(start, position);
    }

    public void skipWhitespace() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
    }

    public String getRemainder() {
        return text.substring(position);
    }
}
