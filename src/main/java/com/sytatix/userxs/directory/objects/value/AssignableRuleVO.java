/*
 * Abstract value-object layer for rules tied to an applicable entity set. It adds constructors
 * that fill applicableEntitySet and the inherited name, validFields, description, attributes and
 * linkedEntity fields, but it declares no fields of its own. equals, hashCode and clone pass
 * straight to RuleVO, so equality here is RuleVO's equality limited to AssignableRuleVO instances.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.AssignableRule;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.io.Serializable;
import java.util.Arrays;

public abstract class AssignableRuleVO extends RuleVO implements Serializable, Cloneable, AssignableRule {
	private static final long serialVersionUID = -2058185565L;

	public AssignableRuleVO() {
	}

	/**
	 * uniqueId and version are not set here, unlike in the copy constructor. Arrays are stored as
	 * passed.
	 */
	public AssignableRuleVO(DirectoryEntityReference applicableEntitySet, String name, String[] validFields, String description,
	PropertySet[] attributes, DirectoryEntityReference linkedEntity) {
		this.applicableEntitySet = applicableEntitySet;
		this.name = name;
		this.validFields = validFields;
		this.description = description;
		this.attributes = attributes;
		this.linkedEntity = linkedEntity;
	}

	/**
	 * Reads each value, including uniqueId and version, through the AssignableRule getters without
	 * copying. A null otherValue throws NullPointerException.
	 */
	public AssignableRuleVO(AssignableRule otherValue) {
		this.applicableEntitySet = otherValue.getApplicableEntitySet();
		this.name = otherValue.getName();
		this.validFields = otherValue.getValidFields();
		this.description = otherValue.getDescription();
		this.attributes = otherValue.getAttributes();
		this.linkedEntity = otherValue.getLinkedEntity();
		this.uniqueId = otherValue.getUniqueId();
		this.version = otherValue.getVersion();
	}


	public String toString() {
		// The class name is a fixed literal, so subclasses that do not override toString still
		// print AssignableRuleVO.
		StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.AssignableRuleVO{");
		str.append("applicableEntitySet='");
		str.append(this.applicableEntitySet);
		str.append("', ");
		str.append("name='");
		str.append(this.name);
		str.append("', ");
		str.append("validFields='");
		str.append(this.validFields == null ? null : Arrays.asList(this.validFields));
		str.append("', ");
		str.append("description='");
		str.append(this.description);
		str.append("', ");
		str.append("attributes='");
		str.append(this.attributes == null ? null : Arrays.asList(this.attributes));
		str.append("', ");
		str.append("linkedEntity='");
		str.append(this.linkedEntity);
		str.append("', ");
		str.append("uniqueId='");
		str.append(this.uniqueId);
		str.append("', ");
		str.append("version='");
		str.append(this.version);
		str.append("', ");
		int strLength = str.length();
		str.delete((strLength - 2), strLength);
		str.append('}');
		return str.toString();
	}

	/**
	 * Adds only the instanceof check; no field comparisons follow the super.equals result.
	 */
	public boolean equals(Object other) {
		if (other instanceof AssignableRuleVO) {
			AssignableRuleVO that = (AssignableRuleVO) other;
			if (!super.equals(that))
				return false;
			boolean lEquals = true;
			return lEquals;
		}
		return false;
	}

	public int hashCode() {
		int result = super.hashCode();
		return result;
	}

	/**
	 * No try/catch is needed because the RuleVO.clone called here declares no checked exception,
	 * and no deep copy is added at this level.
	 */
	public Object clone() {
		AssignableRuleVO clone = ((AssignableRuleVO) super.clone());
		return clone;
	}
}
