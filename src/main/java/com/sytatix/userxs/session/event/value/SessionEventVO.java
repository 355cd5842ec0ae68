package com.sytatix.userxs.session.event.value;

/**
* This is an object that contains data related to the 
* com.sytatix.userxs.session.event.SessionEvent entity.
* This class implements the interface SessionEvent, so this value object
* could be used in some operations instead of the entity.
*/

public class SessionEventVO extends com.sytatix.userxs.common.objects.value.ValueObject implements java.io.Serializable, Cloneable, com.sytatix.userxs.session.event.interfaces.SessionEvent {

	/**
 * The serial version UID of this class. Needed for serialization.
 */
private static final long serialVersionUID = -1043823533;
	/**
	 * The fields are protected so subclasses can read them directly. equals and hashCode both
	 * cover all five.
	 */
	protected long timeStamp;
	protected int eventType;
	protected long id;
	protected String sessionId;
	protected Object details;

	/**
	 * Leaves timeStamp 0, eventType 0 and sessionId null. SessionEvents.validate rejects each of
	 * these until they are set.
	 */
	public SessionEventVO() {
	}

	/** This constructor accept all the not read only fields in this entity, with the exception of the 
* relationship fields (in this case relationships are the fields that represent other entities related to this one).
*/
	public SessionEventVO(
			long timeStamp, 
			int eventType, 
			long id, 
			String sessionId, 
			Object details
	) {
		// Stores the values without checking them. Call SessionEvents.validate to enforce the
		// rules.
		this.timeStamp = timeStamp;
		this.eventType = eventType;
		this.id = id;
		this.sessionId = sessionId;
		this.details = details;
	}

	/** This constructor copies all the not read only fields in this entity, with the exception of the 
* relationship fields (in this case relationships are the fields that represent other entities related to this one).
*/
	public SessionEventVO(com.sytatix.userxs.session.event.interfaces.SessionEvent otherValue) {
		// Copies details by reference. A null otherValue throws NullPointerException.
		this.timeStamp = otherValue.getTimeStamp();
		this.eventType = otherValue.getEventType();
		this.id = otherValue.getId();
		this.sessionId = otherValue.getSessionId();
		this.details = otherValue.getDetails();
	}

	public long getTimeStamp() {
		return this.timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public int getEventType() {
		return this.eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Object getDetails() {
		return this.details;
	}

	public void setDetails(Object details) {
		this.details = details;
	}

	/**
	 * To string.
	 */
	@Override
	public String toString() {
		// Every field is appended followed by "', ". The final two characters are then cut off
		// before the closing brace, giving for example "...details='null'}".
		StringBuffer str = new StringBuffer("com.sytatix.userxs.session.event.value.SessionEventVO{");
		str.append("timeStamp='");
		str.append(this.timeStamp);
		str.append("', ");
		str.append("eventType='");
		str.append(this.eventType);
		str.append("', ");
		str.append("id='");
		str.append(this.id);
		str.append("', ");
		str.append("sessionId='");
		str.append(this.sessionId);
		str.append("', ");
		str.append("details='");
		str.append(this.details);
		str.append("', ");
		int strLength = str.length();
		str.delete(strLength - 2, strLength);
		str.append('}');
		return str.toString();
	}

	/**
	 * The properties ONLY in the VO are not compared, so this equals should
	 * be called in the equals method of the subclasses.
	 */
	@Override
	public boolean equals(Object other) {
		// Because of instanceof, a subclass instance can equal a plain SessionEventVO.
		// super.equals is checked before any field.
		if (other instanceof SessionEventVO) {
			SessionEventVO that = (SessionEventVO) other;
			if (!super.equals(that)) return false;
			boolean lEquals = true;
			lEquals = lEquals && this.timeStamp == that.timeStamp;
			lEquals = lEquals && this.eventType == that.eventType;
			lEquals = lEquals && this.id == that.id;
			// Two null session ids count as equal. Only this side's null needs a guard, because
			// String.equals(null) returns false.
			if( this.sessionId==null ) {
				lEquals = lEquals && (that.sessionId==null);
			} else {
				lEquals = lEquals && this.sessionId.equals(that.sessionId);
			}
			if( this.details==null ) {
				lEquals = lEquals && (that.details==null);
			} else {
				lEquals = lEquals && this.details.equals(that.details);
			}
			return lEquals;
		}
		return false;
	}

	/**
	 * The properties ONLY in the VO are not compared, so this hashCode should
	 * be called in the hashCode method of the subclasses.
	 */
	@Override
	public int hashCode() {
		// Uses the multiplier 37. Each long is folded by XORing its high and low halves: timeStamp
		// 1L<<32 gives (int)(0x100000001) = 1.
		int result = super.hashCode();
		result = 37 * result + (int)(this.timeStamp ^ (this.timeStamp >>> 32));
		result = 37 * result + this.eventType;
		result = 37 * result + (int)(this.id ^ (this.id >>> 32));
		// A null field adds 0, which matches equals treating two nulls as equal.
		result = 37 * result + (this.sessionId != null ? this.sessionId.hashCode() : 0);
		result = 37 * result + (this.details != null ? this.details.hashCode() : 0);
		return result;
	}

	/**
	 * The properties ONLY in the VO are not cloned, so this clone should
	 * be called in the clone method of the subclasses.
	 */
	@Override
	public Object clone() {
		// Nothing is deep-copied here, so mutable details are not duplicated by this method.
		SessionEventVO clone = (SessionEventVO)super.clone();
		return clone;
	}

}
