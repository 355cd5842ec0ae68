package com.sytatix.userxs.directory.acl.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlState;

import java.io.Serializable;

/**
 * Access control state of a directory entity. <p>
 * The state is <code>Inherit</code> (0, the default), <code>Allow</code> (1)
 * or <code>Deny</code> (2). <p>
 * The state records the entity and the account that defined it and the
 * level in the tree at which it was defined. <p>
 * An optional condition script can be attached to the state.
 */
public class AccessControlStateVO
	extends DomainObjectVO
	implements Serializable, AccessControlState
{
	/**
	 * Changing this value stops earlier serialized instances from deserializing into this class.
	 */
	private static final long serialVersionUID = 96257435689595L;

	/**
	 * Nothing here checks the range: any int passed to a constructor or to setState is stored as
	 * given, not only 0, 1 or 2.
	 */
	protected int state;
	protected String definingEntity;
	protected String definingAccount;
	protected int definingLevel;
	/**
	 * Stays null unless setCondition or the copy constructor sets it; the full constructor leaves
	 * it null.
	 */
	protected String condition;

	/**
	 * Default constructor
	 */
	public AccessControlStateVO()
	{

	}

	/**
	 * Constructor with state
	 */
	public AccessControlStateVO(int state)
	{
		this.state = state;
	}

	/**
	 * Factory for a deny state
	 */
	static public AccessControlStateVO deny()
	{
		// Each factory call returns a new, mutable instance with entity, account and condition
		// null and level 0.
		return new AccessControlStateVO(2);
	}

	/**
	 * Factory for a allow state
	 */
	static public AccessControlStateVO allow()
	{
		return new AccessControlStateVO(1);
	}

	/**
	 * Factory for a inherit state
	 */
	static public AccessControlStateVO inherit()
	{
		return new AccessControlStateVO(0);
	}

	/**
	 * Full constructor
	 */
	public AccessControlStateVO(int state, String definingEntity, String definingAccount, int definingLevel)
	{
		// Condition is not a parameter here and stays null.
		this.state = state;
		this.definingEntity = definingEntity;
		this.definingAccount = definingAccount;
		this.definingLevel = definingLevel;
	}

	/**
	 * From constructor
	 * @param   otherValue      usually the same type as this class
	 */
	public AccessControlStateVO(AccessControlStateVO otherValue)
	{
		// Copies every field, including condition and the inherited version. The strings are
		// shared, and they are immutable. A null argument throws NullPointerException.
		this.state = otherValue.state;
		this.definingEntity = otherValue.definingEntity;
		this.definingAccount = otherValue.definingAccount;
		this.definingLevel = otherValue.definingLevel;
		this.condition = otherValue.condition;
		this.version = otherValue.version;
	}

	/**
	 * Returns an integer that defines the <code>state</code>:
	 * 0 inherit, 1 allow, 2 deny.
	 */
	public int getState()
	{
		return state;
	}

	/**
	 * Sets the state that defines the <code>state</code>:
	 * 0 inherit, 1 allow, 2 deny.
	 */
	public void setState(int state)
	{
		this.state = state;
	}

	/**
	 * The name of the object that declared this AccessControlState.
	 * @return String the name of a directory entity
	 */
	public String getDefiningEntity()
	{
		return definingEntity;
	}

	/**
	 *
	 * @param definingEntity String the name of a directory entity
	 * @see #getDefiningEntity
	 */
	public void setDefiningEntity(String definingEntity)
	{
		this.definingEntity = definingEntity;
	}

	/**
	 *
	 * @return String the name of the account that declared this
	 * access control state
	 */
	public String getDefiningAccount()
	{
		return definingAccount;
	}

	/**
	 *
	 * @param definingAccount  the String the name of the account that declared this
	 * access control state
	 */
	public void setDefiningAccount(String definingAccount)
	{
		this.definingAccount = definingAccount;
	}

	/**
	 *
	 * @return the level in the hierarchy tree
	 */
	public int getDefiningLevel()
	{
		return definingLevel;
	}

	/**
	 *
	 * @param definingLevel the level in the hierarchy tree
	 */
	public void setDefiningLevel(int definingLevel)
	{
		this.definingLevel = definingLevel;
	}

	/**
	 *
	 * @return String a script
	 */
	public String getCondition()
	{
		return condition;
	}

	/**
	 *
	 * @param condition  a script
	 * @see #getCondition
	 */
	public void setCondition(String condition)
	{
		this.condition = condition;
	}

	/**
	 * Returns the values of this object
	 */
	public String toString()
	{
		// Null fields print as the text null. The inherited version is included.
		StringBuffer buffer = new StringBuffer("com.sytatix.userxs.directory.acl.value.AccessControlStateVO{");
		buffer.append("state='").append(state).append(
			"', ");
		buffer.append("definingEntity='").append(definingEntity).append("', ");
		buffer.append("definingAccount='").append(definingAccount).append(
			"', ");
		buffer.append("definingLevel='").append(definingLevel).append("', ");
		buffer.append("condition='")
			.append(condition)
			.append("', ");
		buffer.append("version='").append(version).append("', ");
		buffer.append('}');
		return buffer.toString();
	}

	public boolean equals(final Object other)
	{
		// The base class comparison must pass first, so whatever it compares also has to match.
		if (!super.equals(other))
		{
			return false;
		}

		// instanceof also accepts subclasses of this class.
		if (other instanceof AccessControlStateVO)
		{
			final AccessControlStateVO that = (AccessControlStateVO) other;
			boolean lEquals = true;
			// Each string field matches when both sides are null or both are equal strings, so
			// null never equals a non-null value.
			lEquals = lEquals && (this.state == that.state);
			if (this.definingEntity == null)
			{
				lEquals = lEquals && (that.definingEntity == null);
			}
			else
			{
				lEquals =
					lEquals && (this.definingEntity.equals(that.definingEntity));
			}
			if (this.definingAccount == null)
			{
				lEquals = lEquals && (that.definingAccount == null);
			}
			else
			{
				lEquals =
					lEquals && (this.definingAccount.equals(that.definingAccount));
			}
			lEquals = lEquals && (this.definingLevel == that.definingLevel);
			if (this.condition == null)
			{
				lEquals = lEquals && (that.condition == null);
			}
			else
			{
				lEquals = lEquals && (this.condition.equals(that.condition));
			}
			return lEquals;
		}
		return false;
	}

	public int hashCode()
	{
		// Uses the same fields as equals plus the base hash, so equal objects hash equally. A null
		// string adds 0. With base 0, state 1, null strings and level 2 the result is 37^4 + 2 =
		// 1874163. Overflow wraps silently.
		int result = super.hashCode();

		result = 37 * result + this.state;
		result =
			37 * result +
			((this.definingEntity != null)
				? this.definingEntity.hashCode()
				: 0);
		result =
			37 * result +
			((this.definingAccount != null)
				? this.definingAccount.hashCode()
				: 0);
		result =
			37 * result + ((this.condition != null) ? this.condition.hashCode() : 0);
		// All fields are mutable, so changing one after the object is put in a hash-based
		// collection makes it unfindable there.
		result = 37 * result + this.definingLevel;
		return result;
	}
}
