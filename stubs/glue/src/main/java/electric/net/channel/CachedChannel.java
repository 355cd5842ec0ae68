/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.net.channel;

/**
 * A pooled channel with the System.nanoTime() at which it was pooled.
 */
final class CachedChannel {

    final IChannel channel;
    final long cachedTime;

    CachedChannel(IChannel channel, long cachedTime) {
        this.channel = channel;
        this.cachedTime = cachedTime;
    }

    @Override
    public String toString() {
        return String.valueOf(channel);
    }
}
