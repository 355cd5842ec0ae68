package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;

/**
 * Product ranges and property value ranges are set treated similar. Parts of
 * them can be processed the same way. This interface provides access to objects
 * that handle multiple data-objects that end with "...Set"
 *
 */
public interface EntitySetProcessor {

    /**
     * This is the difference counterpart of getUnion and getIntersection below, and like them it
     * reports failures as DataValidationException.
     */
    public EntitySet getDifference( EntitySet left, EntitySet right )
            throws DataValidationException;

    /**
     * Calculates the union of two value ranges. Ranges of different types may be
     * united if the definitions can be matched regarding a similar structure.
     * Production of a valid CartesianProduct out of the result is up to you.
     * The result may contain ranges defined on different PCD's
     *
     * @return The result of the union
     * @throws DataValidationException
     */
    public EntitySet getUnion( EntitySet left, EntitySet right )
            throws DataValidationException;

    /**
     * Calculates the accumulated union of different AbstractValueRanges
     * (bundles). The result may contain ranges defined on different PCD's
     *
     * @param tag
     *            A Tag to set for the final result
     * @return The result of the union, or empty if set was empty,
     *         or tag not specified
     * @throws DataValidationException
     */
    public EntitySet getAccumulatedUnion( EntitySet[] set, String tag )
            throws DataValidationException;

    /**
     * Calculates the intersection of two value ranges. Ranges of different types may be
     * intersected if the definitions can be matched regarding a similar structure.
     * Production of a valid CartesianProduct out of the result is up to you.
     * The result may contain ranges defined on different PCD's
     *
     * @return The result of the intersection
     * @throws DataValidationException
     */
    public EntitySet getIntersection( EntitySet left, EntitySet right )
            throws DataValidationException;

    /**
     * The subset, equality and emptiness checks on entity sets may throw DataValidationException
     * instead of returning false.
     */
    public boolean isSubset( EntitySet left, EntitySet right )
            throws DataValidationException;

    public boolean isEqual( EntitySet left, EntitySet right )
            throws DataValidationException;

    /**
     * Only this EntitySet form declares DataValidationException. The AbstractValueSet overload of
     * isEmpty below declares none, so callers need no handler for it.
     */
    public boolean isEmpty( EntitySet left )
            throws DataValidationException;

    /**
     * Invalid content is reported by throwing DataValidationException rather than by a returned
     * flag.
     */
    public void validateSetContent( EntitySet set )
            throws DataValidationException;

    /**
     * These overloads mirror the EntitySet operations above for single value sets, with the same
     * argument pairs.
     */
    public AbstractValueSet getDifference( AbstractValueSet left, AbstractValueSet right )
            throws DataValidationException;

    public AbstractValueSet getUnion( AbstractValueSet left, AbstractValueSet right )
            throws DataValidationException;

    public AbstractValueSet getIntersection( AbstractValueSet left, AbstractValueSet right )
            throws DataValidationException;

    public boolean isSubset( AbstractValueSet left, AbstractValueSet right )
            throws DataValidationException;

    public boolean isEqual( AbstractValueSet left, AbstractValueSet right )
            throws DataValidationException;

    public boolean isEmpty( AbstractValueSet valueSet );

}
