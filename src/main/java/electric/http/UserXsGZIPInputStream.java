package electric.http;

import electric.util.io.ChunkedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * A GZIPInputStream over an HTTP body. The gzip data ends before a chunked body does: its last,
 * empty chunk and the trailer follow. These are read when the gzip data ends, so that a kept-alive
 * connection is left at the start of the next response.
 */
public class UserXsGZIPInputStream extends GZIPInputStream
{
	private final InputStream source;

	public UserXsGZIPInputStream( InputStream in ) throws IOException
	{
		super( in );
		this.source = in;
	}

	@Override
	public int read( byte[] buffer, int offset, int length ) throws IOException
	{
		int n = super.read( buffer, offset, length );
		if ( n < 0 && source instanceof ChunkedInputStream )
		{
			while ( source.read( buf ) >= 0 )
			{
				// the rest of the chunked body holds no data
			}
		}
		return n;
	}
}
