/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.xml;

import org.w3c.dom.Node;

/**
 * An XML element, read through the JDK's DOM.
 */
public class Element {

    private final org.w3c.dom.Element element;

    public Element(org.w3c.dom.Element element) {
        this.element = element;
    }

    /**
     * @return the first child element of that name, null when there is none
     */
    public Element getElement(String name) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof org.w3c.dom.Element && name.equals(child.getNodeName())) {
                return new Element((org.w3c.dom.Element) child);
            }
        }
        return null;
    }

    public boolean hasElement(String name) {
        return getElement(name) != null;
    }

    /**
     * @return the trimmed text of the child element of that name, null when there is none
     */
    public String getString(String name) {
        Element child = getElement(name);
        return child == null ? null : child.element.getTextContent().trim();
    }

    /**
     * @throws NumberFormatException when the child is missing or not a number
     */
    public int getInt(String name) {
        return Integer.parseInt(getString(name));
    }
}
