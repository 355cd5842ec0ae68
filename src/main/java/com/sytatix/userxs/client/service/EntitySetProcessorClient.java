/*
 * Exposes set operations on EntitySet and AbstractValueSet by passing each call unchanged to a
 * local BasicEntitySetProcessor, so no remote call is made here. Its own logic is in construction:
 * the PropertyValidator given to that processor gets a PropertySetDefinitionLocator when an
 * account ticket is supplied, and null otherwise. Because the processor is built once and held in
 * a final field, the ticket chosen at construction applies to every later call on the instance.
 */
package com.sytatix.userxs.client.service;

import com.sytatix.userxs.common.api.EntitySetProcessor;
import com.sytatix.userxs.common.api.PropertyValidator;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.util.BasicEntitySetProcessor;

/**
 * Implementation of EntitySetProcessor via local library.
 */
public class EntitySetProcessorClient implements EntitySetProcessor {

	/**
	 * Does all the work; each public method returns its result or exception directly.
	 */
	private final BasicEntitySetProcessor impl;

	/**
	 * Yields a validator without a definition locator; DynamicAuthorizationServiceClient builds
	 * its shared processor this way.
	 */
	public EntitySetProcessorClient() {
		this(null);
	}
	
	public EntitySetProcessorClient(AccountTicket ticket) {
		// With a ticket, property set definitions can be looked up through the directory service
		// as that account. The locator stays reachable only through the validator, because this
		// class keeps no reference to it, so its ticket cannot be changed from here.
		PropertyValidator pv = new PropertyValidator(ticket == null ? null : new PropertySetDefinitionLocator(ticket));
		this.impl = new BasicEntitySetProcessor(pv);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#getDifference(com.sytatix.userxs.common.objects.interfaces.EntitySet, com.sytatix.userxs.common.objects.interfaces.EntitySet)
	 */
	public EntitySet getDifference(EntitySet set1, EntitySet set2)
			throws DataValidationException {
		return impl.getDifference(set1, set2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#getUnion(com.sytatix.userxs.common.objects.interfaces.EntitySet, com.sytatix.userxs.common.objects.interfaces.EntitySet)
	 */
	public EntitySet getUnion(EntitySet set1, EntitySet set2)
			throws DataValidationException {
		return impl.getUnion(set1, set2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#getAccumulatedUnion(com.sytatix.userxs.common.objects.interfaces.EntitySet[], java.lang.String)
	 */
	public EntitySet getAccumulatedUnion(EntitySet[] sets, String retClassName)
			throws DataValidationException {
		// retClassName is passed through without checks here.
		return impl.getAccumulatedUnion(sets, retClassName);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#getIntersection(com.sytatix.userxs.common.objects.interfaces.EntitySet, com.sytatix.userxs.common.objects.interfaces.EntitySet)
	 */
	public EntitySet getIntersection(EntitySet set1, EntitySet set2)
			throws DataValidationException {
		// This overload serves the filtered licensed-set lookups in
		// DynamicAuthorizationServiceClient, which cast the returned EntitySet back to the type
		// they passed in.
		return impl.getIntersection(set1, set2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#isSubset(com.sytatix.userxs.common.objects.interfaces.EntitySet, com.sytatix.userxs.common.objects.interfaces.EntitySet)
	 */
	public boolean isSubset(EntitySet set1, EntitySet set2)
			throws DataValidationException {

		return impl.isSubset(set1, set2);
	}
 
	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#isEqual(com.sytatix.userxs.common.objects.interfaces.EntitySet, com.sytatix.userxs.common.objects.interfaces.EntitySet)
	 */
	public boolean isEqual(EntitySet set1, EntitySet set2)
			throws DataValidationException {
		return impl.isEqual(set1, set2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#isEmpty(com.sytatix.userxs.common.objects.interfaces.EntitySet)
	 */
	public boolean isEmpty(EntitySet set)
		throws DataValidationException {
		return impl.isEmpty(set);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#validateSetContent(com.sytatix.userxs.common.objects.interfaces.EntitySet)
	 */
	public void validateSetContent(EntitySet entitySet)
		throws DataValidationException {
		// Returns nothing, so a problem with the set can surface only as an exception.
		impl.validateSetContent(entitySet);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#getDifference(com.sytatix.userxs.common.objects.interfaces.AbstractValueSet, com.sytatix.userxs.common.objects.interfaces.AbstractValueSet)
	 */
	public AbstractValueSet getDifference(AbstractValueSet vs1, AbstractValueSet vs2)
			throws DataValidationException {
		// The AbstractValueSet overloads mirror the EntitySet ones, and Java picks between them at
		// compile time from the declared argument types.
		return impl.getDifference(vs1, vs2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#getUnion(com.sytatix.userxs.common.objects.interfaces.AbstractValueSet, com.sytatix.userxs.common.objects.interfaces.AbstractValueSet)
	 */
	public AbstractValueSet getUnion(AbstractValueSet vs1, AbstractValueSet vs2)
			throws DataValidationException {
		return impl.getUnion(vs1, vs2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#getIntersection(com.sytatix.userxs.common.objects.interfaces.AbstractValueSet, com.sytatix.userxs.common.objects.interfaces.AbstractValueSet)
	 */
	public AbstractValueSet getIntersection(AbstractValueSet vs1, AbstractValueSet vs2)
			throws DataValidationException {
		return impl.getIntersection(vs1, vs2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#isSubset(com.sytatix.userxs.common.objects.interfaces.AbstractValueSet, com.sytatix.userxs.common.objects.interfaces.AbstractValueSet)
	 */
	public boolean isSubset(AbstractValueSet vs1, AbstractValueSet vs2)
			throws DataValidationException {
		return impl.isSubset(vs1, vs2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#isEqual(com.sytatix.userxs.common.objects.interfaces.AbstractValueSet, com.sytatix.userxs.common.objects.interfaces.AbstractValueSet)
	 */
	public boolean isEqual(AbstractValueSet vs1, AbstractValueSet vs2)
			throws DataValidationException {
		return impl.isEqual(vs1, vs2);
	}

	/**
	 * @see com.sytatix.userxs.common.api.EntitySetProcessor#isEmpty(com.sytatix.userxs.common.objects.interfaces.AbstractValueSet)
	 */
	public boolean isEmpty(AbstractValueSet valueSet) {
		// Unlike the EntitySet variant this declares no DataValidationException, so the delegate
		// call cannot throw a checked exception.
		return impl.isEmpty(valueSet);
	}
}
