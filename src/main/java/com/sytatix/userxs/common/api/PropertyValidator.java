package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.InheritValueSet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.common.objects.interfaces.RangeValueSet;
import com.sytatix.userxs.common.objects.interfaces.ValueRange;
import com.sytatix.userxs.common.objects.interfaces.ValueSet;
import com.sytatix.userxs.directory.api.DirectoryEntityLocator;
import com.sytatix.userxs.directory.api.DirectoryReferences;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PCPDefinition;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.StringUtils;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper class that can be used to validate
 * {@link PropertySet}s, in accordance with the
 * information in a {@link PropertySetDefinition}.
 * 
 * <p>The definition can be supplied explicitly,
 * or be fetched based on a {@link DirectoryEntityReference}
 * associated with the property set being validated.</p>
 * 
 * <p>Take notice, however, that the locator will (try to) return
 * the most recent version of the definition, whereas the
 * <code>propertySet</code> can refer to an older (or newer) version.</p>
 */
/*
 * Validation is a two-step process:
 * <ol>
 * <li>do basic validation of each property in the set of properties
 * (e.g. will validate that the {@link Property} and {@link ValueSet}
 * instances do not define conflicting information, etc)</li>
 * <li>validate the set of properties versus a definition, if one is available</li>
 * </ol>
 * 
 * Validation versus the definition checks that:
 * <ul>
 * <li>required properties are present and contain values</li>
 * <li>no properties are present for which no property definition exists</li>
 * <li>namespaces are set only when required, and are among the allowed namespaces</li>
 * <li>the value set type and value class match the property definition</li>
 * <li>singleton properties define at most one value</li>
 * <li>values are among the allowed values, when these are defined</li>
 * </ul>
 */
public class PropertyValidator {

	/**
	 * Relationship with the {@link DirectoryEntityLocator} service that can be
	 * used to retrieve the associated {@link PropertySetDefinition} based
	 * on a {@link DirectoryEntityReference}.
	 */
	private DirectoryEntityLocator locator = null;

	/**
	 * Constructor, allows the validator instance
	 * to check property sets versus the most recent
	 * version of the property set definition associated
	 * with the properties.
	 */
	public PropertyValidator(DirectoryEntityLocator locator) {
		this.locator = locator;
	}

	/**
	 * Sets the associated {@link DirectoryEntityLocator} service.
	 * This can be used to retrieve the {@link PropertySetDefinition}
	 * associated with the {@link PropertySet} being validated.
	 * 
	 * @param locator The locator to use
	 */
	public void setDefinitionLocator(DirectoryEntityLocator locator) {
		this.locator = locator;
	}

	/**
	 * Returns the {@link DirectoryEntityLocator} associated with this validator.
	 * Can be used to yield the {@link PropertySetDefinition} associated with
	 * a {@link PropertySet}.
	 * 
	 * @return The associated locator
	 */
	public DirectoryEntityLocator getDefinitionLocator() {
		return this.locator;
	}

	/**
	 * Validates the specified set of properties, in accordance
	 * with the restrictions posed by the referenced property
	 * definition. The latter is determined by the <code>definitionRef</code>
	 * member variable of the supplied <code>propertySet</code>.
	 * 
	 * <p>If the <code>propertySet</code> is an instance of <code>PropertyCartesianProduct</code>,
	 * then the definition is retrieved as a <code>PCPDefinition</code>. Otherwise
	 * a normal property set definition is retrieved.</p>
	 * 
	 * <p>When a <code>null</code> reference is present, the reference points to the test
	 * definition, or no locator is set, only the basic validation is performed.</p>
	 * 
	 * @param propertySet The property set to be validated
	 * @throws DataValidationException When data validation fails or the definition
	 * could not be located
	 */
	public void validate(PropertySet propertySet) throws DataValidationException {
		// Initialize
		DirectoryEntityReference definitionRef = propertySet.getDefinition();
		PropertySetDefinition definition = null;
		
		// Initialize class of definition
		Class<? extends PropertySetDefinition> definitionClass = PropertySetDefinition.class;
		
		// Only proceed when we can (try to) validate
		if(definitionRef != null && !"definitions/test/test".equals(definitionRef.getName()) && this.locator != null) {
			try {
				// Retrieve the definition as PCPDefinition or PropertySetDefinition,
				// depending on the type of the property set
				if(propertySet instanceof PropertyCartesianProduct) {
					// Only check the reference class when one has been set
					if(!StringUtils.isEmpty(definitionRef.getClassName())) {
						// A reference that names a class must name PCPDefinition here; one naming
						// no class is accepted and resolved by name alone.
						DirectoryReferences.validateReferenceClass(definitionRef, PCPDefinition.class);
					}
					definitionClass = PCPDefinition.class;
				} else {
					// Only check the reference class when one has been set
					if(!StringUtils.isEmpty(definitionRef.getClassName())) {
						DirectoryReferences.validateReferenceClass(definitionRef, PropertySetDefinition.class);
					}
					definitionClass = PropertySetDefinition.class;
				}
				// Now go ahead and try to locate the definition
				definition = this.locator.locateEntity(definitionRef.getName(), definitionClass);
			} catch(NamingException e) {
				// Wrap e.g. DirectoryEntityNotFoundException into DataValidationException
				throw new DataValidationException("Could not locate the definition '" + definitionRef.getName() + "': " + e);
			}
		}
		
		// Do the validation
		this.validate(propertySet, definition);
	}

	/**
	 * Performs elementary validation against the following
	 * criteria:
	 * <ol>
	 * <li>Property valuesets should be non-null</li>
	 * <li>Property names are not empty strings or <code>null</code></li>
	 * <li>Property names should be distinct</li>
	 * <li>Each {@link ValueSet} is valid in relation to the assigned
	 * valueClassName, in other words, the values set in the valueset
	 * should belong to the assigned value class. This implies that
	 * it should be possible to locate such a class</li>
	 * </ol>
	 * 
	 * @param propSet The propertyset to validate
	 * @throws DataValidationException if the elementary validation
	 * failed.
	 */
	private void doBasicValidation(PropertySet propSet) throws DataValidationException {
		Property[] props = propSet.getProperties();
		if( props != null ) {
			// Sized to the property count with load factor 1.0, so the set holds every name
			// without rehashing.
			Set<String> validatedPropertyNames = new HashSet<String>(props.length, 1.0f);
			for( int j = 0; j < props.length; j++ ) {
				Property prop = props[j];
				if( prop == null ) throw new DataValidationException("All properties in the PropertyCartesianProduct should be specified, null is not allowed");
				String propertyName = prop.getPropertyName();
				if( StringUtils.isEmpty(propertyName) ) throw new DataValidationException("One of the properties doesn't define a valid name. Should not be null or the empty string"); 
				// A name is added only after its property passes every check, yet a second
				// property with the same name is still caught because the first was added.
				if( validatedPropertyNames.contains(propertyName) ) throw new DataValidationException("Duplicate property name found: " + propertyName) ;
				AbstractValueSet vs = prop.getValueSet();
				if( vs == null ) throw new DataValidationException("Property '" + propertyName + "' doesn't define a ValueSet: this is not allowed");
				String valueClassName = vs.getValueClassName();
				Class<?> valueClass = null;
				// Type checks below run only when the value set names a class; an empty name skips
				// them here.
				if( !StringUtils.isEmpty(valueClassName) ) {
					try {
						// The class must resolve from this class's loader; Class.forName also
						// initializes it.
						valueClass = Class.forName(valueClassName);
					} catch(ClassNotFoundException e) {
						throw new InvalidClassException("Property '" + propertyName + "' defines an invalid value class name: " + valueClassName, e);
					}
				}
					
				if( vs instanceof ValueSet ) {
					if( valueClass != null ) {
						ValueSet nvs = (ValueSet)vs;
						Serializable[] values = nvs.getValues();
						if( values != null ) {
							for( int i = 0; i < values.length; i++ ) {
								Serializable value = values[i];
								// Null values are allowed and skip the type check.
								if( value != null && !valueClass.isInstance(value) ) {
									throw new DataValidationException("The property value '" + value + "' belonging to property '" + propertyName + "' is no instance of the value class defined for this property: " + valueClassName);
								}
							}
						}
					}
				} else if( vs instanceof RangeValueSet ) {
					if( valueClass != null ) {
						RangeValueSet rvs = (RangeValueSet)vs;
						ValueRange<?>[] ranges = rvs.getRanges();
						if( ranges != null ) {
							for( int i = 0; i < ranges.length; i++ ) {
								ValueRange<?> range = ranges[i];
								Comparable<?> min = range.getMin();
								Comparable<?> max = range.getMax();
								// Null limits are not type checked.
								if( min != null && !valueClass.isInstance(min) ) {
									throw new DataValidationException("The min limit '" + min + "' belonging to property '" + propertyName + "' is no instance of the value class defined for this property: " + valueClassName);
								}
								if( max != null && !valueClass.isInstance(max) ) {
									throw new DataValidationException("The max limit '" + max + "' belonging to property '" + propertyName + "' is no instance of the value class defined for this property: " + valueClassName);
								}
							}
						}
					}
				} else if( vs instanceof InheritValueSet ) {
					// Check the supplied inherit level
					InheritValueSet ivs = (InheritValueSet)vs;
					int inheritLevel = ivs.getInheritLevel();
					// Should be one of the levels declared in InheritValueSet (1 or 2)
					switch(inheritLevel) {
						case 1:
						case 2:
							break;
						default: throw new DataValidationException("inheritLevel should be one of the levels declared in InheritValueSet"); 
					}
				} else {
					// Any other AbstractValueSet subtype is rejected, so a new value set kind
					// needs its own branch here.
					throw new DataValidationException("Property '" + propertyName + "' defines an unrecognized type of ValueSet: " + vs.getClass().getName());
				}
				validatedPropertyNames.add(propertyName);
			}
		}
	}
	
	/**
	 * This method should validate the supplied property set,
	 * assuming the suplied property set definition.
	 * 
	 * @param propSet The propertyset that should be validated
	 * @param definition The property set definition that is
	 * currently associated with the supplied propertyset.
	 * @throws DataValidationException When data validation
	 * fails
	 */
	public void validate(PropertySet propSet, PropertySetDefinition definition) throws DataValidationException {
		// Runs first, even without a definition: the map built below is keyed by name, so
		// duplicate names would silently collapse and null value sets would fail later checks.
		this.doBasicValidation(propSet);
		if( definition == null ) return;
		
		// Check the type of the property set versus the type of the definition
		if( propSet instanceof PropertyCartesianProduct ) {
			// Only this direction is enforced; a plain property set may still carry a
			// PCPDefinition.
			if( !(definition instanceof PCPDefinition) ) throw new DataValidationException("Invalid type of definition: PropertyCartesianProducts need to be associated with PCPDefinitions");
		}
		
		// Now proceed with actual definition
		Map<String, Property> propertyMap = PropertySets.getInstance().createMapOfProperties(propSet);
		
		// Verify all properties with their definition
		// Take notice: at the end of this for the propertyMap should be empty,
		// otherwise properties were found that had no definition
		PropertyDefinition[] propertyDefinitions = definition.getPropertyDefinitions();
		// A null definition list is treated as empty, so any property present is then reported as
		// undefined.
		if( propertyDefinitions == null ) propertyDefinitions = new PropertyDefinition[0];
		for( int i = 0; i < propertyDefinitions.length; i++ ) {
			PropertyDefinition propertyDefinition = propertyDefinitions[i];
			String propertyName = propertyDefinition.getPropertyName();
			// Removing each defined name leaves only undefined properties in the map; theProperty
			// is null when the set lacks this property.
			Property theProperty = propertyMap.remove(propertyName);
			this.validate(theProperty, propertyDefinition);
			
		}
		
		// For example, properties a and b against a definition of only a leave [b] here.
		if( propertyMap.size() != 0 ) throw new DataValidationException("Found the following properties for which no definition exists: " + propertyMap.keySet());
	}
	
	/**
	 * This method should validate the supplied property
	 * against the supplies property definition.
	 * 
	 * @param property The property that should be validated
	 * @param propertyDefinition The property definition which the
	 * supplied property should confirm to.
	 * @throws DataValidationException When data validation
	 * fails
	 */
	private void validate(Property property, PropertyDefinition propertyDefinition) throws DataValidationException {
		String propertyName = propertyDefinition.getPropertyName();
		// Should not be null
		if(StringUtils.isEmpty(propertyName)) throw new DataValidationException("Property name of property definition was not set");
		
		// First check if the property is present, and if it should be
		if(property != null && property.getValueSet() instanceof InheritValueSet) {
			// Inherited values are not validated here
			return;
		} else if(propertyDefinition.isRequired()) {
			// A required property must be present and hold values; the checks below assume the
			// property is no longer null.
			if(PropertySets.getInstance().isEmpty(property)) throw new DataValidationException("Required property '" + propertyName + "' is not present or contains no values");
		} else if(property == null) {
			// nothing needs to be verified, the property is not required
			return;
		}
		
		// Validate the namespace if possible
		if(property != null) {
			// A required namespace must be set and be among the allowed namespaces; when it is not
			// required, any namespace is an error.
			if(propertyDefinition.isNamespaceRequired()) {
				if(StringUtils.isEmpty(property.getPropertyNamespace())) {
					throw new DataValidationException("Property namespace of property " + property.getPropertyName() + " was not set");
				} else if(!CollectionUtil.contains(propertyDefinition.getAllowedNamespaces(), property.getPropertyNamespace())) {
					throw new DataValidationException("The value assigned to the namespace of property " + property.getPropertyName() + " was not found in the allowed namespaces defined by its property definition");
				}
			} else if(!StringUtils.isEmpty(property.getPropertyNamespace())) {
				throw new DataValidationException("Property definition of property " + property.getPropertyName() + " does not allow namespace");
			}
		}
		
		int propertyType = propertyDefinition.getPropertyType();
		// Verify the ValueSet type versus the definition
		Class<?> valueSetClass;
		// 0 is the value type and 1 the range type; any other code is rejected.
		switch(propertyType) {
			// TYPE_VALUE
			case 0: valueSetClass = ValueSet.class;
				break;
			// TYPE_RANGE
			case 1: valueSetClass = RangeValueSet.class;
				// Singletons are only allowed for VALUE type properties
				if(propertyDefinition.isSingleton()) throw new DataValidationException("Singleton property definition for property '" + propertyName + "' is invalid: singleton can only be defined for VALUE type properties");
				break;
			default:
				throw new DataValidationException("Invalid property type found in definition for property '" + propertyName + "', should be TYPE_VALUE or TYPE_RANGE, was: " + propertyType);
		}
		// The value set kind must match the property type: ValueSet for 0, RangeValueSet for 1.
		if(!valueSetClass.isInstance(property.getValueSet())) {
			throw new DataValidationException(
				"The valueset of property '" + propertyName + "' "
				+ "is not of the right type. Should be: " + ObjectClasses.getAtomicClassName(valueSetClass.getName())
				+ ", but was: " + ObjectClasses.getAtomicClassName(property.getValueSet().getClass().getName())
			);
		}
		
		// Validate the valueClassName
		// Strategy:
		// 1. Check if the classes are subclasses of what they should be subclasses of
		// 2. Check the values versus the restrictions of the definition
		Class<?> definitionValueClass = null;
		Class<?> valueClass = null;
		// Retrieve the class of the definition
		String definitionValueClassName = propertyDefinition.getValueClassName();
		// Every definition must name a value class; unlike value sets, there is no default.
		if(StringUtils.isEmpty(definitionValueClassName)) throw new DataValidationException("Definition for property '" + propertyName + "' does not specify a valueClassName");
		try {
			definitionValueClass = Class.forName(definitionValueClassName);
		} catch(ClassNotFoundException e) {
			throw new DataValidationException("The class set in the property definition for property '" + propertyName + "' could not be found: " + definitionValueClassName);
		}

		// Retrieve class of the value set
		String valueClassName = property.getValueSet().getValueClassName();
		try {
			// An unnamed value class defaults to Comparable for ranges and to Serializable
			// otherwise. For example, a String definition with an unnamed value set fails the
			// check below, because Serializable is not a subclass of String.
			if(StringUtils.isEmpty(valueClassName)) {
				// defaults to the most basic class for supporting comparable / non-comparable types
				valueClass = (propertyType == 1 ? Comparable.class : Serializable.class);
			} else {
				valueClass = Class.forName(valueClassName);
			}
		} catch(ClassNotFoundException e) {
			throw new DataValidationException("The value class set in property '" + propertyName + "' could not be found: " + valueClassName); 
		}

		// Check whether valueClassName points to a class that is a subclass of the definitionValueClassName
		if(!definitionValueClass.isAssignableFrom(valueClass)) {
			throw new DataValidationException("The value class name '" + valueClassName + "' for property '" + propertyName + "' is no subclass of the class defined in the definition: "+ definitionValueClass.getName());
		}

		// Check values
		if(propertyType == 0) {
			Serializable[] allowedValues = propertyDefinition.getAllowedValues();
			ValueSet vs = (ValueSet)property.getValueSet();
			Serializable[] actualValues = vs.getValues();
			// A null value array counts as zero values.
			int valueArrayLength = actualValues == null ? 0 : actualValues.length;
			
			if(vs.isComplement() && propertyDefinition.isSingleton() && (allowedValues == null || allowedValues.length == 0 || allowedValues.length > 2)) {
				throw new DataValidationException("Singleton property '" + propertyName + "' is defined with complement set to true, while there are more than 2 allowed values: this is not allowed");
			}
			// A singleton may list at most one value. For example, {"a","b"} gives a count of 2
			// and is rejected.
			if(valueArrayLength > 1 && propertyDefinition.isSingleton()) {
				// Note that it is no contradiction when complement is true and the array of values
				// contains more than one value: this count is about the # explicitely defined values,
				// so 1 value implies that the complement / rest of this property has yet to be defined
				// (although there is only place for two)
				throw new DataValidationException("Singleton property '" + propertyName + "' defines more than one value, count was: " + valueArrayLength);
			}
			// Allowed values are only defined when not empty
			if(allowedValues != null && allowedValues.length != 0) {
				// Check against allowed values
				if(actualValues != null) {
					// The values in actualValues that are not in allowedValues
					Serializable[] diff = CollectionUtil.getDifference(actualValues, allowedValues, Serializable.class);
					if(diff.length != 0) {
						throw new DataValidationException("The property '" + propertyName + "' contains values other than the allowed values: " + CollectionUtil.getArrayAsString(allowedValues, -1) + ". Invalid values found: " + CollectionUtil.getArrayAsString(diff, -1));
					}
				}
			}
			// Check the actual values only if no value class was determined for the value set
			if(valueClass == null && actualValues != null) {
				for(int i=0; i < actualValues.length; i++) {
					Serializable value = actualValues[i];
					if(!definitionValueClass.isInstance(value)) {
						throw new DataValidationException("Invalid type of value supplied for property '" + propertyName + "': should be: " + definitionValueClassName + ". Value was: " + value);
					}
				}
			}
		} else if(propertyType == 1) {
			if(valueClass == null) {
				RangeValueSet vs = (RangeValueSet)property.getValueSet();
				ValueRange<?>[] ranges = vs.getRanges();
				// Restrictions don't apply to null ranges
				if(ranges != null) {
					for(int i=0; i < ranges.length; i++) {
						ValueRange<?> range = ranges[i];
						Comparable<?> min = range.getMin();
						if(min != null && !definitionValueClass.isInstance(min)) {
							throw new DataValidationException("Invalid type of range min limit supplied for property '" + propertyName + "': should be: " + definitionValueClassName + ". Limit was: " + min);
						}
						Comparable<?> max = range.getMax();
						if(max != null && !definitionValueClass.isInstance(max)) {
							throw new DataValidationException("Invalid type of range max limit supplied for property '" + propertyName + "': should be: " + definitionValueClassName + ". Limit was: " + max);
						}
					}
				}
			}
		}
	}
}
