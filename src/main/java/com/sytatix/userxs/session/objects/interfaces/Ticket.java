package com.sytatix.userxs.session.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;

/**
 * Ticket class represents the identification data for an account or session
 */
public interface Ticket extends DomainObject {

  /**
   * 15 × 60 × 1000 = 900,000 milliseconds, which is fifteen minutes in the unit getTimeout uses.
   * The product is computed in int and fits easily before widening to long.
   */
  public static final long DEFAULT_TIME_OUT = 15 * 60 * 1000;

  /**
   * Get ticket unique id
   * @return unique id of this ticket
   */
  String getTicketId();

  /**
   * Set ticket unique id
   * @param ticketId
   */
  void setTicketId(String ticketId);

  /**
   * Get associated session id
   * @return associated session id
   */
  String getSessionId();

  /**
   * Set associated session id
   * @param sessionId
   */
  void setSessionId(String sessionId);

  /**
   * 
   * A field name sessionHashCode is a quick hacked field to maintain a bi-directional reference between a ticket and
   * a session.
   * 
   * Get the hash code of the session that contained this ticket
   * 
   * @return Session hash code
   */
  @Deprecated
  long getSessionHashCode();

  /**
   * 
   * A field name sessionHashCode is a quick hacked field to maintain a bi-directional reference between a ticket and
   * a session.
   * 
   * Set session hash code into this ticket
   * @param sessionHashCode
   */
  @Deprecated
  void setSessionHashCode(long sessionHashCode);

  /**
   * Get ticket timeout which reflect the session maximum expiration.
   * @return session timeout in milliseconds
   */
  long getTimeout();

  /**
   * Set session timeout
   * @param timeout
   */
  void setTimeout(long timeout);

  /**
   * Get ticket creation time
   * @return creation time
   */
  long getCreationTime();

  /**
   * Set ticket creation time
   */
  void setCreationTime(long creationTime);

  /**
   * Get last access time
   * @return last access time
   */
  long getLastAccessTime();

  /**
   * Set last access time
   * @param lastAccessTime
   */
  void setLastAccessTime(long lastAccessTime);

  /**
   * Get ticket owner
   * @return ticket owner
   */
  String getOwnerName();

  /**
   * Set ticket owner
   * @param ownerName
   */
  void setOwnerName(String ownerName);
}
