package com.sytatix.userxs.session.objects.interfaces;

/**
 * Implementers must also satisfy all of Ticket: ticket and session ids, timeout, times and owner.
 */
public interface AccountTicket extends Ticket {

  /**
   * @param passwordExpirationTime the expirationTime to set
   */
  void setPasswordExpirationTime(long passwordExpirationTime);

  /**
   * @return the expiration
   */
  long getPasswordExpirationTime();

  /**
   * Get unique id of the account record.
   * @return account record unique id
   */
  String getAccountUniqueId();

  /**
   * Set account unique id to this ticket.
   * @param accountUniqueId
   */
  void setAccountUniqueId(String accountUniqueId);

}
