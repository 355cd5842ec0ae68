package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NameClassPair;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.util.ObjectConverter;

/**
 * Utility class that converts from a directory reference to a NameClassPair.
 * It is meant to be used by modules that need to wrap an implementation of {@link IDirectoryAPI}
 * which returns {@link DirectoryEntityReference objects} to callers using an API that
 * returns {@link NameClassPair} objects.
 * 
 * @deprecated
 * @see IDirectoryAPI
 * @see NameClassPair
 *
 */
@Deprecated
public class ReferenceToNameClassPairConverter implements ObjectConverter<DirectoryEntityReference, NameClassPair> {
	
	private final boolean relativeNames;

	/**
	 * Create a new converter.
	 * @param relativeNames whether the entity names of entities wrapped by references should be
	 * converted to names relative to their parent (true) or fully qualified (false). If the references
	 * supplied as source objects to the created object do not return names relative to their base,
	 * {@link #convert(DirectoryEntityReference)} may throw an IllegalArgumentException if no
	 * suitable name could be derived.
	 */
	public ReferenceToNameClassPairConverter(boolean relativeNames) {
		this.relativeNames = relativeNames;
	}

	/**
	 * Map the given {@link DirectoryEntityReference reference} to a {@link NameClassPair}.
	 * If source is null, null is returned.
	 */
	@Override
	public NameClassPair convert(DirectoryEntityReference source) {
		if (source == null) {
			return null;
		}
		String name = null;
		// The relativeNames flag decides both how the name is derived and the flag handed to
		// NameClassPair, so the two always agree.
		if (relativeNames) {
			try {
				name = DirectoryNaming.getAtomicName(source.getName());
			} catch (NamingException e) {
				// convert declares no checked exception, so the NamingException is rethrown as
				// IllegalArgumentException carrying only its message; the original exception is
				// not attached as cause.
				throw new IllegalArgumentException("Invalid name found in reference supplied as argument: " 
						+ e.getMessage());
			}
		} else {
			name = source.getName();
		}
		final NameClassPair ncp = new NameClassPair(name, source.getClassName(), relativeNames);
		// The linked entity name is copied unchanged in both modes; it is never reduced to an
		// atomic name.
		ncp.setLinkedEntityName(source.getLinkedEntityName());
		return ncp;
	}

}
