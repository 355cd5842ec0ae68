/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.glue.std.config;

public interface IConfigConstants {
}
