package com.sytatix.userxs.session.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;

/**
 * An instance of software component
 */
public interface SoftwareComponentInstance extends DomainObject {
  /**
   * Property cartesian product associated with this software component instance.
   * @return
   */
  PropertyCartesianProduct getPropertyCartesianProduct();

  /**
   * Sets properties to the component instance.
   * @param propertyCartesianProduct
   */
  void setPropertyCartesianProduct(PropertyCartesianProduct propertyCartesianProduct);

}
