package com.sytatix.userxs.common.objects.value;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;

/**
 * Abstract Value Object of the domain objects: adds the version to ValueObject. The version
 * takes no part in equals and hashCode.
 */
@SuppressWarnings("all")
public abstract class DomainObjectVO extends ValueObject
    implements DomainObject {

  private static final long serialVersionUID = -2419153071384719512L;

  protected String version;

  public DomainObjectVO() {
    super();
  }

  public String getVersion() {
    return this.version;
  }

  public void setVersion(String version) {
    this.version = version;
  }
}
