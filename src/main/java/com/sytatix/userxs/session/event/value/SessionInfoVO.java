package com.sytatix.userxs.session.event.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.session.event.interfaces.SessionEvent;
import com.sytatix.userxs.session.event.interfaces.SessionInfo;

import java.io.Serializable;

/**
 * VO class for SessionInfo
 */
public class SessionInfoVO extends ValueObject implements Serializable, Cloneable, SessionInfo {

  /**
   * The generated serial version UID
   */
  private static final long serialVersionUID = -826890155L;

  /**
   * Field creationTime
   */
  protected long creationTime;

  /**
   * Field destructionTime
   */
  protected long destructionTime;

  /**
   * Field lastAccessTime
   */
  protected long lastAccessTime;

  /**
   * Field ownerName
   */
  protected String ownerName;

  /**
   * Field adminAccountName
   */
  protected String adminAccountName;

  /**
   * Field sessionId
   */
  protected String sessionId;

  /**
   * Field clientId
   */
  protected String clientId;

  /**
   * Field clientHost
   */
  protected String clientHost;

  /**
   * Field clientName
   */
  protected String clientName;

  /**
   * Field clientVendor
   */
  protected String clientVendor;

  /**
   * Field clientPort
   */
  protected String clientPort;

  /**
   * Field clientVersion
   */
  protected String clientVersion;

  /**
   * Field clientProtocol
   */
  protected String clientProtocol;

  /**
   * Field clientUri
   */
  protected String clientUri;

  /**
   * Field ticketId
   */
  protected String ticketId;

  /**
   * Timeout stored exactly as supplied. It is defaulted to 0 by the no-argument and userIp-only
   * constructors, and it takes part in equals and hashCode.
   */
  protected long timeout;

  /**
   * Field originatingServer
   */
  protected String originatingServer;

  /**
   * Field userIp
   */
  protected String userIp;

  /**
   * Constructor SessionInfoVO
   */
  public SessionInfoVO() {
    // do nothing
  }
  /**
   * Constructor SessionInfoVO
   */
  public SessionInfoVO(String userIp) {
    // Only userIp is set. Every long field stays 0 and every other String field stays null until a
    // setter is called.
    this.userIp = userIp;
  }

  /**
   * Constructor SessionInfoVO
   *
   *
   * @param creationTime
   * @param destructionTime
   * @param lastAccessTime
   * @param ownerName
   * @param adminAccountName
   * @param sessionId
   * @param clientId
   * @param clientHost
   * @param clientName
   * @param clientVendor
   * @param clientPort
   * @param clientVersion
   * @param clientProtocol
   * @param clientUri
   * @param ticketId
   * @param timeout
   * @param originatingServer
   * @param userIp
   *
   */
  public SessionInfoVO(long creationTime, long destructionTime, long lastAccessTime, String ownerName, String adminAccountName, String sessionId, String clientId, String clientHost, String clientName, String clientVendor, String clientPort, String clientVersion, String clientProtocol, String clientUri, String ticketId, long timeout, String originatingServer, String userIp) {
    this.creationTime = creationTime;
    this.destructionTime = destructionTime;
    this.lastAccessTime = lastAccessTime;
    this.ownerName = ownerName;
    this.adminAccountName = adminAccountName;
    this.sessionId = sessionId;
    this.clientId = clientId;
    this.clientHost = clientHost;
    this.clientName = clientName;
    this.clientVendor = clientVendor;
    this.clientPort = clientPort;
    this.clientVersion = clientVersion;
    this.clientProtocol = clientProtocol;
    this.clientUri = clientUri;
    this.ticketId = ticketId;
    this.timeout = timeout;
    this.originatingServer = originatingServer;
    this.userIp = userIp;
  }

  /**
   * Clones the given value object
   */
  public SessionInfoVO(SessionInfo otherValue) {
    // Copies every field through the SessionInfo getters, so any implementation can be the source.
    // A null argument throws NullPointerException. Events are not copied because this class does
    // not store them.
    this.creationTime = otherValue.getCreationTime();
    this.destructionTime = otherValue.getDestructionTime();
    this.lastAccessTime = otherValue.getLastAccessTime();
    this.ownerName = otherValue.getOwnerName();
    this.adminAccountName = otherValue.getAdminAccountName();
    this.sessionId = otherValue.getSessionId();
    this.clientId = otherValue.getClientId();
    this.clientHost = otherValue.getClientHost();
    this.clientName = otherValue.getClientName();
    this.clientVendor = otherValue.getClientVendor();
    this.clientPort = otherValue.getClientPort();
    this.clientVersion = otherValue.getClientVersion();
    this.clientProtocol = otherValue.getClientProtocol();
    this.clientUri = otherValue.getClientUri();
    this.ticketId = otherValue.getTicketId();
    this.timeout = otherValue.getTimeout();
    this.originatingServer = otherValue.getOriginatingServer();
    this.userIp = otherValue.getUserIp();
  }

  /**
   * @return the userIp
   */
  public String getUserIp() {
    return userIp;
  }

  /**
   * @param userIp the userIp to set
   */
  public void setUserIp(String userIp) {
    this.userIp = userIp;
  }

  /**
   * Returns the creationTime for this SessionInfoVO.
   */
  public long getCreationTime() {
    return creationTime;
  }

  /**
   * Sets the value of creationTime for this SessionInfoVO.
   */
  public void setCreationTime(long creationTime) {
    this.creationTime = creationTime;
  }

  /**
   * Returns the destructionTime for this SessionInfoVO.
   */
  public long getDestructionTime() {
    return destructionTime;
  }

  /**
   * Sets the value of destructionTime for this SessionInfoVO.
   */
  public void setDestructionTime(long destructionTime) {
    this.destructionTime = destructionTime;
  }

  /**
   * Returns the lastAccessTime for this SessionInfoVO.
   */
  public long getLastAccessTime() {
    return lastAccessTime;
  }

  /**
   * Sets the value of lastAccessTime for this SessionInfoVO.
   */
  public void setLastAccessTime(long lastAccessTime) {
    this.lastAccessTime = lastAccessTime;
  }

  /**
   * Returns the ownerName for this SessionInfoVO.
   */
  public String getOwnerName() {
    return ownerName;
  }

  /**
   * Sets the value of ownerName for this SessionInfoVO.
   */
  public void setOwnerName(String ownerName) {
    this.ownerName = ownerName;
  }

  /**
   * Returns the adminAccountName for this SessionInfoVO.
   */
  public String getAdminAccountName() {
    return adminAccountName;
  }

  /**
   * Sets the value of adminAccountName for this SessionInfoVO.
   */
  public void setAdminAccountName(String adminAccountName) {
    this.adminAccountName = adminAccountName;
  }

  /**
   * Returns the sessionId for this SessionInfoVO.
   */
  public String getSessionId() {
    return sessionId;
  }

  /**
   * Sets the value of sessionId for this SessionInfoVO.
   */
  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * Returns the clientId for this SessionInfoVO.
   */
  public String getClientId() {
    return clientId;
  }

  /**
   * Sets the value of clientId for this SessionInfoVO.
   */
  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  /**
   * Returns the clientHost for this SessionInfoVO.
   */
  public String getClientHost() {
    return clientHost;
  }

  /**
   * Sets the value of clientHost for this SessionInfoVO.
   */
  public void setClientHost(String clientHost) {
    this.clientHost = clientHost;
  }

  /**
   * Returns the clientName for this SessionInfoVO.
   */
  public String getClientName() {
    return clientName;
  }

  /**
   * Sets the value of clientName for this SessionInfoVO.
   */
  public void setClientName(String clientName) {
    this.clientName = clientName;
  }

  /**
   * Returns the clientVendor for this SessionInfoVO.
   */
  public String getClientVendor() {
    return clientVendor;
  }

  /**
   * Sets the value of clientVendor for this SessionInfoVO.
   */
  public void setClientVendor(String clientVendor) {
    this.clientVendor = clientVendor;
  }

  /**
   * Returns the clientPort for this SessionInfoVO.
   */
  public String getClientPort() {
    return clientPort;
  }

  /**
   * Sets the value of clientPort for this SessionInfoVO.
   */
  public void setClientPort(String clientPort) {
    this.clientPort = clientPort;
  }

  /**
   * Returns the clientVersion for this SessionInfoVO.
   */
  public String getClientVersion() {
    return clientVersion;
  }

  /**
   * Sets the value of clientVersion for this SessionInfoVO.
   */
  public void setClientVersion(String clientVersion) {
    this.clientVersion = clientVersion;
  }

  /**
   * Returns the clientProtocol for this SessionInfoVO.
   */
  public String getClientProtocol() {
    return clientProtocol;
  }

  /**
   * Sets the value of clientProtocol for this SessionInfoVO.
   */
  public void setClientProtocol(String clientProtocol) {
    this.clientProtocol = clientProtocol;
  }

  /**
   * Returns the clientUri for this SessionInfoVO.
   */
  public String getClientUri() {
    return clientUri;
  }

  /**
   * Sets the value of clientUri for this SessionInfoVO.
   */
  public void setClientUri(String clientUri) {
    this.clientUri = clientUri;
  }

  /**
   * This accessor method returns ticketId.
   */
  public String getTicketId() {
    return ticketId;
  }

  /**
   * This method sets the value to ticketId.
   */
  public void setTicketId(String ticketId) {
    this.ticketId = ticketId;
  }

  public long getTimeout() {
    return timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  /**
   * Never returns null. Each call returns a new zero-length array, so callers may modify it
   * freely.
   */
  public SessionEvent[] getEvents() {
    return new SessionEvent[0];
  }

  /**
   * The argument is not kept, and getEvents stays empty afterwards.
   */
  public void setEvents(SessionEvent[] events) {
    // do nothing
  }

  /**
   * @return the originatingServer
   */
  public String getOriginatingServer() {
    return originatingServer;
  }

  /**
   * @param originatingServer
   *          the originatingServer to set
   */
  public void setOriginatingServer(String originatingServer) {
    this.originatingServer = originatingServer;
  }

  // ///////////////////////////////////////////////
  // Utility methods implementation for the SessionInfo //
  // ///////////////////////////////////////////////

  /**
   * Utility method to get the string representation for this SessionInfoVO object.
   */
  public String toString() {
    // The class name prefix is a literal string, so renaming or moving the class does not change
    // it.
    StringBuffer str = new StringBuffer("com.sytatix.userxs.session.event.value.SessionInfoVO{");

    str.append("creationTime='");
    str.append(creationTime);
    str.append("', ");

    str.append("destructionTime='");
    str.append(destructionTime);
    str.append("', ");

    str.append("lastAccessTime='");
    str.append(lastAccessTime);
    str.append("', ");

    str.append("ownerName='");
    str.append(ownerName);
    str.append("', ");
    
    // userIp is printed right after ownerName, not in field order. It is shown here even though
    // equals and hashCode ignore it.
    str.append("userIp='");
    str.append(userIp);
    str.append("', ");

    str.append("adminAccountName='");
    str.append(adminAccountName);
    str.append("', ");

    str.append("sessionId='");
    str.append(sessionId);
    str.append("', ");

    str.append("clientId='");
    str.append(clientId);
    str.append("', ");

    str.append("clientHost='");
    str.append(clientHost);
    str.append("', ");

    str.append("clientName='");
    str.append(clientName);
    str.append("', ");

    str.append("clientVendor='");
    str.append(clientVendor);
    str.append("', ");

    str.append("clientPort='");
    str.append(clientPort);
    str.append("', ");

    str.append("clientVersion='");
    str.append(clientVersion);
    str.append("', ");

    str.append("clientProtocol='");
    str.append(clientProtocol);
    str.append("', ");

    str.append("clientUri='");
    str.append(clientUri);
    str.append("', ");

    str.append("ticketId='");
    str.append(ticketId);
    str.append("', ");

    str.append("timeout='");
    str.append(timeout);
    str.append("', ");

    str.append("originatingServer='");
    str.append(originatingServer);
    str.append("', ");

    // Every field above ends with "', ". Deleting the last two characters removes the trailing
    // comma and space and keeps the closing quote. For example, "originatingServer='x', " becomes
    // "originatingServer='x'" before the brace is added. This relies on at least one field being
    // appended; adding a field with a different suffix would break the trim.
    int strLength = str.length();

    str.delete(strLength - 2, strLength);
    str.append('}');

    return str.toString();
  }

  /**
   * Returns true if this SessionInfoVO is identical to the given SessionInfoVO.
   */
  public boolean equals(Object other) {
    // A null argument or any non-SessionInfoVO type is unequal. Subclasses pass this check.
    if (other instanceof SessionInfoVO) {
      SessionInfoVO that = (SessionInfoVO) other;
      // The superclass state must match before any field of this class is compared.
      if (!super.equals(that)) {
        return false;
      }


      // Once lEquals is false, && short-circuits, so the remaining comparisons are skipped.
      boolean lEquals = true;

      lEquals = lEquals && this.creationTime == that.creationTime;
      lEquals = lEquals && this.destructionTime == that.destructionTime;
      lEquals = lEquals && this.lastAccessTime == that.lastAccessTime;

      // Two null values count as equal, and null never equals a non-null value. Every String field
      // below follows the same rule.
      if (this.ownerName == null) {
        lEquals = lEquals && (that.ownerName == null);
      } else {
        lEquals = lEquals && this.ownerName.equals(that.ownerName);
      }

      if (this.adminAccountName == null) {
        lEquals = lEquals && (that.adminAccountName == null);
      } else {
        lEquals = lEquals && this.adminAccountName.equals(that.adminAccountName);
      }

      if (this.sessionId == null) {
        lEquals = lEquals && (that.sessionId == null);
      } else {
        lEquals = lEquals && this.sessionId.equals(that.sessionId);
      }

      if (this.clientId == null) {
        lEquals = lEquals && (that.clientId == null);
      } else {
        lEquals = lEquals && this.clientId.equals(that.clientId);
      }

      if (this.clientHost == null) {
        lEquals = lEquals && (that.clientHost == null);
      } else {
        lEquals = lEquals && this.clientHost.equals(that.clientHost);
      }

      if (this.clientName == null) {
        lEquals = lEquals && (that.clientName == null);
      } else {
        lEquals = lEquals && this.clientName.equals(that.clientName);
      }

      if (this.clientVendor == null) {
        lEquals = lEquals && (that.clientVendor == null);
      } else {
        lEquals = lEquals && this.clientVendor.equals(that.clientVendor);
      }

      if (this.clientPort == null) {
        lEquals = lEquals && (that.clientPort == null);
      } else {
        lEquals = lEquals && this.clientPort.equals(that.clientPort);
      }

      if (this.clientVersion == null) {
        lEquals = lEquals && (that.clientVersion == null);
      } else {
        lEquals = lEquals && this.clientVersion.equals(that.clientVersion);
      }

      if (this.clientProtocol == null) {
        lEquals = lEquals && (that.clientProtocol == null);
      } else {
        lEquals = lEquals && this.clientProtocol.equals(that.clientProtocol);
      }

      if (this.clientUri == null) {
        lEquals = lEquals && (that.clientUri == null);
      } else {
        lEquals = lEquals && this.clientUri.equals(that.clientUri);
      }

      if (this.ticketId == null) {
        lEquals = lEquals && (that.ticketId == null);
      } else {
        lEquals = lEquals && this.ticketId.equals(that.ticketId);
      }

      // userIp is not compared, so two instances that differ only in userIp are equal. hashCode
      // leaves it out as well, which keeps the two methods consistent.
      lEquals = lEquals && this.timeout == that.timeout;

      if (this.originatingServer == null) {
        lEquals = lEquals && (that.originatingServer == null);
      } else {
        lEquals = lEquals && this.originatingServer.equals(that.originatingServer);
      }


      return lEquals;
    } else {
      return false;
    }
  }

  /**
   * Returns the hash code for this SessionInfoVO.
   */
  public int hashCode() {
    // Seeded with the superclass hash because equals also requires super.equals. Any field added
    // to equals must be added here too, or equal objects could hash differently.
    int result = super.hashCode();

    // Folds the 64-bit time into 32 bits by XORing the high and low halves. For example,
    // 0x100000001 gives 1 ^ 1 = 0 in the low word, so the result is 0.
    result = 37 * result + (int) (this.creationTime ^ (this.creationTime >>> 32));
    result = 37 * result + (int) (this.destructionTime ^ (this.destructionTime >>> 32));
    result = 37 * result + (int) (this.lastAccessTime ^ (this.lastAccessTime >>> 32));
    // A null String contributes 0, matching equals, where two nulls are equal.
    result = 37 * result + ((this.ownerName != null) ? this.ownerName.hashCode() : 0);
    result = 37 * result + ((this.adminAccountName != null) ? this.adminAccountName.hashCode() : 0);
    result = 37 * result + ((this.sessionId != null) ? this.sessionId.hashCode() : 0);
    result = 37 * result + ((this.clientId != null) ? this.clientId.hashCode() : 0);
    result = 37 * result + ((this.clientHost != null) ? this.clientHost.hashCode() : 0);
    result = 37 * result + ((this.clientName != null) ? this.clientName.hashCode() : 0);
    result = 37 * result + ((this.clientVendor != null) ? this.clientVendor.hashCode() : 0);
    result = 37 * result + ((this.clientPort != null) ? this.clientPort.hashCode() : 0);
    result = 37 * result + ((this.clientVersion != null) ? this.clientVersion.hashCode() : 0);
    result = 37 * result + ((this.clientProtocol != null) ? this.clientProtocol.hashCode() : 0);
    result = 37 * result + ((this.clientUri != null) ? this.clientUri.hashCode() : 0);
    result = 37 * result + ((this.ticketId != null) ? this.ticketId.hashCode() : 0);
    result = 37 * result + (int) (this.timeout ^ (this.timeout >>> 32));
    result = 37 * result + ((this.originatingServer != null) ? this.originatingServer.hashCode() : 0);

    return result;
  }
}
