/*
 * Holds one directory change as a mutable, serializable value: the event type code, the acting
 * account and session, the affected accounts and modified field names, the entity and
 * ACL-container state before and after, an id, a transaction id and a global-directory-manager
 * flag. Values come in through the full constructor, the copy constructor or the setters, and are
 * stored by reference without checks. equals and hashCode each cover all thirteen fields on top of
 * the base-class result, and toString prints the fields in declaration order. clone copies the two
 * arrays, so a clone's arrays can be changed without touching the original.
 */
package com.sytatix.userxs.directory.event.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityWithACLContainer;

import java.io.Serializable;
import java.util.Arrays;

public class DirectoryEventVO
    extends ValueObject
    implements Serializable, Cloneable, DirectoryEvent {

	/**
	 * Kept fixed so serialized events stay compatible while this value is unchanged; changing it
	 * makes earlier serialized forms unreadable by this class.
	 */
	private static final long serialVersionUID = 1582754917L;

	protected long timeStamp;
	/**
	 * The EVENT_* constants of DirectoryEvent run from 0 to 12, but no code here restricts
	 * eventType to that range: any int is stored and compared as given.
	 */
	protected int eventType;
	protected String accountName;
	protected String sessionId;
	/**
	 * Both arrays are stored by reference, so a caller that keeps the array it passed in can still
	 * change this event's contents. A clone is the exception, because it gets its own copies.
	 */
	protected String[] subjectAccountNames;
	protected String[] modifiedFields;
	/**
	 * Entity state before and after the change, with the matching ACL containers; any of the four
	 * may be null, and equals treats two nulls as equal.
	 */
	protected DirectoryEntity oldEntity;
	protected DirectoryEntityWithACLContainer oldDirectoryEntityWithACLContainer;
	protected DirectoryEntityWithACLContainer newDirectoryEntityWithACLContainer;

	protected DirectoryEntity newEntity;
	/**
	 * Compared and hashed like any other field, so two events that differ only in id are unequal.
	 */
	protected long id;
	protected String transactionId;
	/**
	 * Defaults to false in an object built by the no-argument constructor.
	 */
	protected boolean fromGlobalDirectoryManager;

	/**
	 * Default constructor
	 */
	public DirectoryEventVO() {
	}

	/**
	 * Constructor using all fields
	 */
	public DirectoryEventVO(final long timeStamp, final int eventType,
	                        final String accountName, final String sessionId,
	                        final String[] subjectAccountNames, final String[] modifiedFields,
	                        final DirectoryEntity oldEntity, final DirectoryEntityWithACLContainer oldDirectoryEntityWithACLContainer,
	                        final DirectoryEntityWithACLContainer newDirectoryEntityWithACLContainer,
	                        final DirectoryEntity newEntity, final long id,
	                        final String transactionId, final boolean fromGlobalDirectoryManager) {
		// Assigns every field straight from the arguments; arrays and entities are kept by
		// reference, not copied.
		this.timeStamp = timeStamp;
		this.eventType = eventType;
		this.accountName = accountName;
		this.sessionId = sessionId;
		this.subjectAccountNames = subjectAccountNames;
		this.modifiedFields = modifiedFields;
		this.oldEntity = oldEntity;
		this.oldDirectoryEntityWithACLContainer = oldDirectoryEntityWithACLContainer;
		this.newDirectoryEntityWithACLContainer = newDirectoryEntityWithACLContainer;
		this.newEntity = newEntity;
		this.id = id;
		this.transactionId = transactionId;
		this.fromGlobalDirectoryManager = fromGlobalDirectoryManager;
	}

	/**
	 * Copy constructor from another DirectoryEvent
	 */
	public DirectoryEventVO(final DirectoryEvent otherValue) {
		// Reads each value through the DirectoryEvent getters, so any implementation can be
		// copied. A null argument throws NullPointerException at this first call, and the arrays
		// and entities end up shared with the source.
		this.timeStamp = otherValue.getTimeStamp();
		this.eventType = otherValue.getEventType();
		this.accountName = otherValue.getAccountName();
		this.sessionId = otherValue.getSessionId();
		this.subjectAccountNames = otherValue.getSubjectAccountNames();
		this.modifiedFields = otherValue.getModifiedFields();
		this.oldEntity = otherValue.getOldEntity();
		this.oldDirectoryEntityWithACLContainer = otherValue.getOldDirectoryEntityWithACLContainer();
		this.newDirectoryEntityWithACLContainer = otherValue.getNewDirectoryEntityWithACLContainer();
		this.newEntity = otherValue.getNewEntity();
		this.id = otherValue.getId();
		this.transactionId = otherValue.getTransactionId();
		this.fromGlobalDirectoryManager = otherValue.isFromGlobalDirectoryManager();
	}

	/**
	 * @see #setTimeStamp
	 */
	@Override
	public long getTimeStamp() {
		return this.timeStamp;
	}

	/**
	 * @see #getTimeStamp
	 */
	@Override
	public void setTimeStamp(final long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * @see #setEventType
	 */
	@Override
	public int getEventType() {
		return this.eventType;
	}

	/**
	 * @see #getEventType
	 */
	@Override
	public void setEventType(final int eventType) {
		this.eventType = eventType;
	}

	/**
	 * @see #setAccountName
	 */
	@Override
	public String getAccountName() {
		return this.accountName;
	}

	/**
	 * @see #getAccountName
	 */
	@Override
	public void setAccountName(final String accountName) {
		this.accountName = accountName;
	}

	/**
	 * @see #setSessionId
	 */
	@Override
	public String getSessionId() {
		return this.sessionId;
	}

	/**
	 * @see #getSessionId
	 */
	@Override
	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @see #setSubjectAccountNames
	 */
	@Override
	public String[] getSubjectAccountNames() {
		// Returns the stored array itself, so changes to its elements write through into this
		// event and into its equals and hashCode results.
		return this.subjectAccountNames;
	}

	/**
	 * @see #getSubjectAccountNames
	 */
	@Override
	public void setSubjectAccountNames(final String[] subjectAccountNames) {
		// Keeps the caller's array rather than a copy; later edits by the caller show up in this
		// event.
		this.subjectAccountNames = subjectAccountNames;
	}

	/**
	 * @see #setModifiedFields
	 */
	@Override
	public String[] getModifiedFields() {
		return this.modifiedFields;
	}

	/**
	 * @see #getModifiedFields
	 */
	@Override
	public void setModifiedFields(final String[] modifiedFields) {
		this.modifiedFields = modifiedFields;
	}

	/**
	 * @see #setOldEntity
	 */
	@Override
	public DirectoryEntity getOldEntity() {
		return this.oldEntity;
	}

	/**
	 * @see #getOldEntity
	 */
	@Override
	public void setOldEntity(final DirectoryEntity oldEntity) {
		this.oldEntity = oldEntity;
	}

	/**
	 * @see #setOldDirectoryEntityWithACLContainer
	 */
	@Override
	public DirectoryEntityWithACLContainer getOldDirectoryEntityWithACLContainer() {
		return this.oldDirectoryEntityWithACLContainer;
	}

	/**
	 * @see #getOldDirectoryEntityWithACLContainer
	 */
	@Override
	public void setOldDirectoryEntityWithACLContainer(final DirectoryEntityWithACLContainer oldDirectoryEntityWithACLContainer) {
		this.oldDirectoryEntityWithACLContainer = oldDirectoryEntityWithACLContainer;
	}

	/**
	 * @see #setNewDirectoryEntityWithACLContainer
	 */
	@Override
	public DirectoryEntityWithACLContainer getNewDirectoryEntityWithACLContainer() {
		return this.newDirectoryEntityWithACLContainer;
	}

	/**
	 * @see #getNewDirectoryEntityWithACLContainer
	 */
	@Override
	public void setNewDirectoryEntityWithACLContainer(final DirectoryEntityWithACLContainer newDirectoryEntityWithACLContainer) {
		this.newDirectoryEntityWithACLContainer = newDirectoryEntityWithACLContainer;
	}

	/**
	 * @see #setNewEntity
	 */
	@Override
	public DirectoryEntity getNewEntity() {
		return this.newEntity;
	}

	/**
	 * @see #getNewEntity
	 */
	@Override
	public void setNewEntity(final DirectoryEntity newEntity) {
		this.newEntity = newEntity;
	}

	/**
	 * @see #setId
	 */
	@Override
	public long getId() {
		return this.id;
	}

	/**
	 * @see #getId
	 */
	@Override
	public void setId(final long id) {
		this.id = id;
	}

	/**
	 * @see #setTransactionId
	 */
	@Override
	public String getTransactionId() {
		return this.transactionId;
	}

	/**
	 * @see #getTransactionId
	 */
	@Override
	public void setTransactionId(final String transactionId) {
		this.transactionId = transactionId;
	}

	/**
	 * @see #setFromGlobalDirectoryManager(boolean)
	 */
	@Override
	public boolean isFromGlobalDirectoryManager() {
		return this.fromGlobalDirectoryManager;
	}

	/**
	 * The single parameter becomes the flag read by isFromGlobalDirectoryManager and compared in
	 * equals.
	 */
	@Override
	public void setFromGlobalDirectoryManager(final boolean oldFromGlobalDirectoryManager) {
		this.fromGlobalDirectoryManager = oldFromGlobalDirectoryManager;
	}


	/**
	 * Returns a String representation of this VO that can be printed out
	 * in a log file or to another output stream.
	 *
	 * @return String representation of this value object
	 */
	@Override
	public String toString() {
		// Builds one line of text: the class name, then every field as name='value', each followed
		// by a comma and a space.
		final StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.event.value.DirectoryEventVO{");
		str.append("timeStamp='");
		str.append(this.timeStamp);
		str.append("', ");
		str.append("eventType='");
		str.append(this.eventType);
		str.append("', ");
		str.append("accountName='");
		str.append(this.accountName);
		str.append("', ");
		str.append("sessionId='");
		str.append(this.sessionId);
		str.append("', ");
		str.append("subjectAccountNames='");
		// Arrays are wrapped in a list view so their elements print, for example [x, y], instead
		// of the array's type and hash; a null array prints as null.
		str.append(this.subjectAccountNames == null ? null : Arrays.asList(this.subjectAccountNames));
		str.append("', ");
		str.append("modifiedFields='");
		str.append(this.modifiedFields == null ? null : Arrays.asList(this.modifiedFields));
		str.append("', ");
		str.append("oldEntity='");
		str.append(this.oldEntity);
		str.append("', ");
		str.append("oldDirectoryEntityWithACLContainer='");
		str.append(this.oldDirectoryEntityWithACLContainer);
		str.append("', ");
		str.append("newDirectoryEntityWithACLContainer='");
		str.append(this.newDirectoryEntityWithACLContainer);
		str.append("', ");
		str.append("newEntity='");
		str.append(this.newEntity);
		str.append("', ");
		str.append("id='");
		str.append(this.id);
		str.append("', ");
		str.append("transactionId='");
		str.append(this.transactionId);
		str.append("', ");
		str.append("fromGlobalDirectoryManager='");
		str.append(this.fromGlobalDirectoryManager);
		str.append("', ");
		// Every field ends with "', ", so the last two characters are always the trailing comma
		// and space. Removing them turns ...fromGlobalDirectoryManager='false', into
		// ...fromGlobalDirectoryManager='false' before the closing brace is added.
		final int strLength = str.length();
		str.delete(strLength - 2, strLength);
		str.append('}');
		return str.toString();
	}

	/**
	 * Two DirectoryEventVO objects are considered equal if they are of the same class and if
	 * all of their fields are equal.
	 *
	 * @param other Object the reference object with which to compare.
	 * @return true if this object is the same as the other argument; false otherwise.
	 */
	@Override
	public boolean equals(final Object other) {
		// The instanceof test also admits subclasses of DirectoryEventVO. It returns false for
		// null and for any other type, including other DirectoryEvent implementations.
		if (other instanceof DirectoryEventVO) {
			final DirectoryEventVO that = (DirectoryEventVO) other;
			// The base-class comparison runs first; if it fails, no field is examined.
			if (!super.equals(that)) {
				return false;
			}
			// Each check is ANDed into lEquals, so after the first mismatch the remaining field
			// equals calls are skipped by short-circuiting.
			boolean lEquals = true;
			lEquals = lEquals && this.timeStamp == that.timeStamp;
			lEquals = lEquals && this.eventType == that.eventType;
			// This null-safe pattern is used for every object field: null matches only null, and
			// otherwise the field's own equals decides.
			if (this.accountName == null) {
				lEquals = lEquals && that.accountName == null;
			} else {
				lEquals = lEquals && this.accountName.equals(that.accountName);
			}
			if (this.sessionId == null) {
				lEquals = lEquals && that.sessionId == null;
			} else {
				lEquals = lEquals && this.sessionId.equals(that.sessionId);
			}
			// Arrays are compared through arrayEquals rather than by reference.
			lEquals = lEquals && arrayEquals(this.subjectAccountNames, that.subjectAccountNames);
			lEquals = lEquals && arrayEquals(this.modifiedFields, that.modifiedFields);
			if (this.oldEntity == null) {
				lEquals = lEquals && that.oldEntity == null;
			} else {
				lEquals = lEquals && this.oldEntity.equals(that.oldEntity);
			}
			if (this.oldDirectoryEntityWithACLContainer == null) {
				lEquals = lEquals && that.oldDirectoryEntityWithACLContainer == null;
			} else {
				lEquals = lEquals && this.oldDirectoryEntityWithACLContainer.equals(that.oldDirectoryEntityWithACLContainer);
			}
			if (this.newDirectoryEntityWithACLContainer == null) {
				lEquals = lEquals && that.newDirectoryEntityWithACLContainer == null;
			} else {
				lEquals = lEquals && this.newDirectoryEntityWithACLContainer.equals(that.newDirectoryEntityWithACLContainer);
			}
			if (this.newEntity == null) {
				lEquals = lEquals && that.newEntity == null;
			} else {
				lEquals = lEquals && this.newEntity.equals(that.newEntity);
			}
			lEquals = lEquals && this.id == that.id;
			if (this.transactionId == null) {
				lEquals = lEquals && that.transactionId == null;
			} else {
				lEquals = lEquals && this.transactionId.equals(that.transactionId);
			}
			lEquals = lEquals && this.fromGlobalDirectoryManager == that.fromGlobalDirectoryManager;
			return lEquals;
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash code value for the object so that this is compatible
	 * with the equals method.
	 *
	 * @return a hash code value for this object.
	 */

	@Override
	public int hashCode() {
		// Starts from the base-class hash and folds in all thirteen fields in the same order
		// equals checks them. The result is multiplied by 37 before each addition, so field order
		// matters, and int overflow simply wraps.
		int result = super.hashCode();
		// A long is folded to an int by XOR of its high and low halves. Because >>> binds tighter
		// than ^, a timeStamp of 0x100000002 gives 0x100000002 ^ 0x1 = 0x100000003, whose low 32
		// bits cast to 3.
		result = 37 * result + (int) (this.timeStamp ^ this.timeStamp >>> 32);
		result = 37 * result + this.eventType;
		// A null field contributes 0, which matches equals treating two nulls as equal.
		result = 37 * result + (this.accountName != null ? this.accountName.hashCode() : 0);
		result = 37 * result + (this.sessionId != null ? this.sessionId.hashCode() : 0);
		// arrayHashCode pairs with the arrayEquals check in equals for the two array fields.
		result = 37 * result + arrayHashCode(this.subjectAccountNames);
		result = 37 * result + arrayHashCode(this.modifiedFields);
		result = 37 * result + (this.oldEntity != null ? this.oldEntity.hashCode() : 0);
		result = 37 * result + (this.oldDirectoryEntityWithACLContainer != null ? this.oldDirectoryEntityWithACLContainer.hashCode() : 0);
		result = 37 * result + (this.newDirectoryEntityWithACLContainer != null ? this.newDirectoryEntityWithACLContainer.hashCode() : 0);
		result = 37 * result + (this.newEntity != null ? this.newEntity.hashCode() : 0);
		result = 37 * result + (int) (this.id ^ this.id >>> 32);
		result = 37 * result + (this.transactionId != null ? this.transactionId.hashCode() : 0);
		// true contributes 0 and false contributes 1; either way, equal objects still hash
		// equally.
		result = 37 * result + (this.fromGlobalDirectoryManager ? 0 : 1);
		return result;
	}

	/**
	 * Creates and returns a copy of this object. The subject account names
	 * and modified fields arrays are copied; all other fields are shared
	 * with the original.
	 *
	 * @return a clone of this instance.
	 * @see Cloneable
	 */
	@Override
	public Object clone() {
		// After the base clone, both arrays are replaced by copies, so element writes on either
		// object stay separate. Array elements, entities and ACL containers are not copied here.
		final DirectoryEventVO clone = (DirectoryEventVO) super.clone();
		// A null array stays null in the clone.
		if (clone.subjectAccountNames != null) {
			clone.subjectAccountNames = clone.subjectAccountNames.clone();
		}
		if (clone.modifiedFields != null) {
			clone.modifiedFields = clone.modifiedFields.clone();
		}
		return clone;
	}
}
