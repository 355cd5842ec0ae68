package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PCPDefinition;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.session.objects.interfaces.SoftwareComponentInstance;
import com.sytatix.userxs.session.objects.value.SoftwareComponentInstanceVO;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.InstanceCreateException;
import com.sytatix.util.ReflectionUtil;
import com.sytatix.util.StringUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.TreeSet;

public class SoftwareComponents {


	/**
	 * Default definition name for software components
	 */
	public static final String DEFAULT_DEFINITION_NAME;
	
	static {
		// A static final must be assigned or the initializer must throw; wrapping the checked
		// NamingException makes class initialization fail with ExceptionInInitializerError.
		try {
			DEFAULT_DEFINITION_NAME = DirectoryNaming.composeName(new String[] { "definitions", "software", "softwareComponents" });
		} catch(NamingException e) {
			// Implies the default name is invalid
			throw new AssertionFailedException("Could not construct default definition name", e);
		}
	}
	
	/**
	 * Returns a {@link DirectoryEntityReference} referencing the default
	 * {@link PCPDefinition} for software components.
	 * 
	 * @return The reference to the default definition
	 */
	public static DirectoryEntityReference getDefaultDefinitionRef() {
		// A new reference on every call, naming PCPDefinition so PropertyValidator checks the
		// reference class against PCPDefinition.
		return new DirectoryEntityReferenceVO(DEFAULT_DEFINITION_NAME, PCPDefinition.class.getName());
	}
	
	/**
	 * Constructs a {@link SoftwareComponentSet} from the provided
	 * {@link SoftwareComponentInstance}, where the former is constructed
	 * of an instance of the specified class.
	 * 
	 * @param softwareComponentInstance The instance which should be added to the
	 * {@link SoftwareComponentSet} which is under construction.
	 * @param setImplementationClass The implementation class that should be constructed
	 * for the {@link SoftwareComponentSet}.
	 * @return A {@link SoftwareComponentSet} implementation of the
	 * specified class, containing the property cartesian product of the instance (if any).
	 * @throws InstanceCreateException If the implementation class is not a subclass
	 * of {@link SoftwareComponentSet} or it is not possible to instantiate the
	 * specified subclass.
	 */
	public static SoftwareComponentSet createSetFromSoftwareComponentInstance(SoftwareComponentInstance softwareComponentInstance, Class<? extends SoftwareComponentSet> setImplementationClass) throws InstanceCreateException {
		PropertyCartesianProduct pcp = softwareComponentInstance.getPropertyCartesianProduct();
		SoftwareComponentSet setFromInstance = null;
		
		// The generic bound holds only at compile time, and raw or unchecked callers can pass any
		// class, so the type is checked before instantiation.
		if(!SoftwareComponentSet.class.isAssignableFrom(setImplementationClass)) {
			throw new InstanceCreateException("The specified class is no subclass of SoftwareComponentSet");
		}
		// Create an instance of the specified class, there is no initialization required for this instance
		setFromInstance = ReflectionUtil.createInstance(setImplementationClass, null);
		
		// Assign the pcp, it is possible that no information is present in this softwareComponentInstance
		setFromInstance.setPropertyCartesianProducts(pcp == null ? new PropertyCartesianProduct[0] : new PropertyCartesianProduct[] { pcp } );
		
		return setFromInstance;
	}
	
	/**
	 * Creates a new {@link SoftwareComponentInstance} from the specified information.
	 * 
	 * @param id The unique identifier of the software component
	 * @param name The name of the software component
	 * @param vendor The vendor of the software component
	 * @param version The vendor version identifier of the software component
	 * @param protocol The protocol to use to connect to this component (e.g. 'http')
	 * @param host The host on which the software component is running
	 * @param port The port on which this software component is running
	 * @param uri The (relative) URI for accessing the software component on the server.
	 * @return The new software component instance
	 */
	public static SoftwareComponentInstance createSoftwareComponentInstance(String id, String name, String vendor, String version, String protocol, String host, int port, String uri) {
		// Only id is mandatory; the other strings may be null and are stored as a single null
		// value.
		if(id == null) throw new IllegalArgumentException("Parameter 'id' may not be null");
		if(id.length() == 0) throw new IllegalArgumentException("Parameter 'id' may not be empty");
		// Value class names match the stored values, such as Integer for the boxed port, so basic
		// validation accepts them; the "id" name is the one getSoftwareComponentIds reads.
		return new SoftwareComponentInstanceVO(
				new PropertyCartesianProductVO(
						getDefaultDefinitionRef(),
						new Property[] {
								new PropertyVO("id", new ValueSetVO(new Serializable[]{ id }, false,  String.class.getName())),
								new PropertyVO("name", new ValueSetVO(new Serializable[]{ name }, false,  String.class.getName())),
								new PropertyVO("vendor", new ValueSetVO(new Serializable[]{ vendor }, false,  String.class.getName())),
								new PropertyVO("version", new ValueSetVO(new Serializable[]{ version }, false,  String.class.getName())),
								new PropertyVO("protocol", new ValueSetVO(new Serializable[]{ protocol }, false,  String.class.getName())),
								new PropertyVO("host", new ValueSetVO(new Serializable[]{ host }, false,  String.class.getName())),
								new PropertyVO("port", new ValueSetVO(new Serializable[]{ new Integer(port) }, false,  Integer.class.getName())),
								new PropertyVO("uri", new ValueSetVO(new Serializable[]{ uri }, false,  String.class.getName()))
						}
				)
		);
	}

	/**
	 * Returns all the different SoftwareComponent IDs that are present in the supplied
	 * {@link SoftwareComponentSet}.
	 * 
	 * @param softwareComponentSet The {@link SoftwareComponentSet} containing the SoftwareComponent
	 * information.
	 * @return A {@link Collection} containing Strings, where each string represents
	 * one softwarecomponent id
	 * @throws NamingException When the property values could not be retrieved
	 */
	public static Collection<String> getSoftwareComponentIds(SoftwareComponentSet softwareComponentSet) throws NamingException {
		// A null set is rejected outright, so the null check below always passes.
		if(softwareComponentSet == null) throw new IllegalArgumentException("softwareComponentSet should not be null");
		
		// A TreeSet keeps ids sorted and drops duplicates. For example, two products both with id
		// "a" yield a single entry.
		Collection<String> ids = new TreeSet<String>();
		if(softwareComponentSet != null) {
			// Get all the PCPs of the set
			PropertyCartesianProduct[] propertyCartesianProducts = softwareComponentSet.getPropertyCartesianProducts();
			if(propertyCartesianProducts != null) {
				// Each PCP should define a property 'id'
				for(PropertyCartesianProduct propertyCartesianProduct : propertyCartesianProducts) {
					if(propertyCartesianProduct != null) {
						// Get the property, if applicable
						Property property = PropertySets.getInstance().getProperty(propertyCartesianProduct, "id");
						if(property != null) {
							// Get the property values
							Serializable[] multipleValues = PropertySets.getInstance().getMultipleValues(property);
							if(multipleValues != null) {
								// Add all values to the results set, but convert to string
								for(Serializable multipleValue : multipleValues) {
									if(multipleValue != null) {
										// Non-string ids are compared by their text. For example,
										// Integer 7 becomes "7".
										ids.add(multipleValue.toString());
									}
								}
							}
						}
					}
				}
			}	
		}
		return ids;
	}


	/**
	 * Returns whether or not the given {@link SoftwareComponentSet} instance
	 * contains one or more {@link SoftwareComponentInstance}s with the supplied
	 * <code>softwareComponentId</code>.
	 * 
	 * @param softwareComponentSet The set to search
	 * @param softwareComponentId The ID of the softwareComponent you want to check
	 * existence of, as present in the property 'id' of the
	 * PropertyCartesianProducts of the set.
	 * @return Whether or not the <code>softwareComponentId</code> is defined for the specified
	 * softwareSet
	 * @throws NamingException When something fails
	 */
	public static boolean containsSoftwareComponentIds(SoftwareComponentSet softwareComponentSet, String softwareComponentId) throws NamingException {
		// A null or empty id is rejected before the set is searched; a null set fails inside
		// getSoftwareComponentIds.
		if(StringUtils.isEmpty(softwareComponentId)) throw new IllegalArgumentException("softwareComponentId should not be null or empty.");
		Collection<String> softwareComponentIds = getSoftwareComponentIds(softwareComponentSet);
		return softwareComponentIds.contains(softwareComponentId);
	}
}
