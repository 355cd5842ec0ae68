/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.net.channel;

/**
 * Hears of channels that close.
 */
public interface IChannelListener {

    void channelShutdown(IChannel channel);
}
