package com.sytatix.userxs.common.objects.interfaces;

/**
 * The implementation of generic object property.
 * <p>
 * The Cartesian product <i>a</i> x <i>b</i> x ... <i>n</i> on <i>n</i> sets <i>a</i>, <i>b</i>, ...<i>n</i> is a set of <i>n</i>-tuples <i>(a, b, ..., n)</i>, where <i>a</i> is an element of <i>a</i>, etc.
 * </p>
 * 
*/
public interface PropertyCartesianProduct extends PropertySet {

}
