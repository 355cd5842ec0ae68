/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.product;

import electric.xml.Element;

/**
 * Applies its part of the configuration file.
 */
public interface IConfig {

    void config(Element config);
}
