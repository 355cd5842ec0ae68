package electric.xml.io;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.directory.objects.interfaces.AuthorizableEntitySet;

import electric.util.Value;
import electric.util.classloader.ClassLoaders;
import electric.util.java.JavaNames;
import electric.util.java.JavaSource;
import electric.util.log.ILoggingConstants;
import electric.util.log.Log;
import electric.util.named.IQNamed;
import electric.util.reflect.Wrappers;
import electric.xml.Element;
import electric.xml.IEXMLLoggingConstants;
import electric.xml.io.schema.ISchemaConstants;
import electric.xml.io.schema.Schema;
import electric.xml.io.schema.SchemaElement;
import electric.xml.io.schema.SchemaException;
import electric.xml.io.schema.SchemaProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The Type class defines how to construct objects from XML, and how to write Java objects
 * out to XML
 */

public abstract class Type implements IQNamed, Cloneable, ISchemaConstants, IEXMLLoggingConstants {	
	// contains the namespace and prefix mappings for this type
	protected Schema schema;
	
	protected String name;
	protected String javaName;
	protected boolean inhibit;
	protected boolean dominant;
	protected boolean anonymous = false;
	
	// mapping from classloader to java class.  Its possible that two different classes
	// with identical names could be loaded by two separate classloaders.  And each of those
	// classes could have different type data.
	private Hashtable classLoaderToClass = new Hashtable();
	
	// key used when there is no context class loader, since a Hashtable can't hold null keys
	private Object NO_CLASSLOADER = new Object();
			
	//////////////////////////////////////////////////////////////////////////////////////////
	// Constructor and initialization methods
	
	public Type(){
	}
	
	/**
	 * The Java name goes through setJavaName mapping. The schema is assigned directly, so
	 * addSchemaType is not called.
	 */
	public Type( Schema schema, String name, Class javaClass ){
		this.schema = schema;
		this.name = name;
	
		setJavaClass( javaClass );
	}
		
	//////////////////////////////////////////////////////////////////////////////////////////
	// equals implementation
	
	public boolean equals( Object other ){
		if( other == this ){
			return true;
		}
		
		if( !(other instanceof Type) ){
			return false;
		}
		
		// Equality and hashing both use the qname, so two instances with the same namespace and
		// name are equal. addAllDependencies relies on this to treat them as one entry.
		String otherQName = ((Type)other).getQName();
		return otherQName != null && otherQName.equals( getQName() );
	}
	
	public int hashCode(){
		String qname = getQName();
		if( qname != null ){
			return qname.hashCode();
		} else {
			// A null qname, which occurs when name is null in the "" namespace, falls back to
			// identity hashing.
			return super.hashCode();
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// IQName implementation
	
	// all the namespace methods deal with the targetNamespace of the schema
	
	/**
	 * the schema that this type is currently in
	 */
	public void setSchema( Schema schema ){
		// remove this type from any old schema's
		if( this.schema != null && !Mappings.isMappingNamespaces(getNamespaces()) ){
			this.schema.removeSchemaType( this );
		}
		
		// add this type to the new schema
		schema.addSchemaType( this );
		this.schema = schema;
	}
	
	public Schema getSchema(){
		return schema;
	}
	
	public void setNamespaces( Namespaces namespaces ){
		schema.setNamespaces( namespaces );
	}
	
	public Namespaces getNamespaces(){
		return schema.getNamespaces();
	}
	
	public String getNamespace(){
		return schema.getTargetNamespace();
	}

	public String getName(){
		return name;
	}
	
	public void setName( String name ){
		// The name is stored without ObjectClasses.VALUE_SUFFIX, so getName and getQName never end
		// with it.
		if( name.endsWith(ObjectClasses.VALUE_SUFFIX) ){
			this.name = name.substring( 0, name.length() - ObjectClasses.VALUE_SUFFIX.length() );
		} else {
			this.name = name;
		}
	}
	
	public String getQName(){
		// An empty target namespace gives the bare name, and any other gives "namespace:name".
		if( schema.getTargetNamespace().equals("") ){
			return name;
		} else {
			return schema.getTargetNamespace() + ":" + name;
		}
	}
			
	//////////////////////////////////////////////////////////////////////////////////////////
	// runtime type methods
	
	public String getJavaName() throws SchemaException{
		return javaName;
	}		
	
	public void setJavaName( String javaName ){
		// map any special electric classes
		if ( EntitySet.class.getName().equals( javaName ) ) {
			javaName = AuthorizableEntitySet.class.getName();
		}
		// Null and array names are left as they are. A name that ObjectClasses rejects is kept
		// unchanged.
		if( javaName != null && javaName.indexOf("[") < 0 ){
			try{
				javaName = ObjectClasses.getValueClassName( javaName );
			} catch( InvalidClassException e ){
				// nothing to do, just leave the name as is
			}
		}
		
		this.javaName = javaName;
	}
		
	public Class getJavaClass() throws SchemaException{		
		// Classes are cached per context class loader, because equal names can resolve to
		// different classes. A null loader maps to NO_CLASSLOADER since Hashtable rejects null
		// keys. A failed load is not cached, so it is retried on the next call.
		Object contextClassLoader = ClassLoaders.getContextClassLoader();
				
		if( contextClassLoader == null ){
			contextClassLoader = NO_CLASSLOADER;
		}
		
		synchronized( classLoaderToClass ){
			Class type = (Class)classLoaderToClass.get( contextClassLoader );
			if( type != null ){
				return type;
			}
			
			type = findJavaClass();
			if( type != null ){
				classLoaderToClass.put( contextClassLoader, type );
			}
			
			return type;
		}
	}
	
	/**
	 * loads the class named by getJavaName, returning null if it can't be loaded.
	 * Subclasses can override this to look up the class differently.
	 */	
	protected Class findJavaClass() throws SchemaException{
		// ClassNotFoundException and NoClassDefFoundError are both logged when enabled, and the
		// method then returns null.
		try{
			return ClassLoaders.loadClass( getJavaName() );
		} catch( ClassNotFoundException e ){
			if( Log.isLogging(ILoggingConstants.EXCEPTION_EVENT) ){
				Log.log( ILoggingConstants.EXCEPTION_EVENT, "unable to load class for " + getJavaName(), e );
			}			
		} catch( NoClassDefFoundError e ){
			if( Log.isLogging(ILoggingConstants.EXCEPTION_EVENT) ){
				Log.log( ILoggingConstants.EXCEPTION_EVENT, "unable to load class for " + getJavaName(), e );
			}			
		}
		
		return null;
	}
	
	public Class getJavaClassWithCheck() throws SchemaException, ClassNotFoundException{
		Class type = getJavaClass();
		if( type != null ){
			return type;
		}
		
		throw new ClassNotFoundException( "could not find class with name " + getJavaName() );
	}
	
	public void setJavaClass( Class type ){			
		setJavaName( (type != null) ? JavaNames.getJavaName(type) : null );
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	
	public boolean isStandard(){
		return false;
	}

	public boolean isInhibit(){
		return inhibit;
	}
	
	public void setInhibit( boolean inhibit ){
		this.inhibit = inhibit;
	}
	
	/**
	 * returns true if this is an anonymous type, ie without a name
	 */
	public boolean isAnonymous(){
		return anonymous;
	}
	
	/**
	 * mark this type as anonymous
	 */
	public void setAnonymous( boolean anonymous ){
		this.anonymous = anonymous;
	}
	
	public boolean useAnonymous(){
		return false;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// dependency methods
	
	public void addDependencies( Vector dependencies ) throws SchemaException{		
		// by default, a type has no dependencies
	}
	
	/**
	 * loops through all dependencies adding ones that haven't already been added
	 */		
	public void addAllDependencies( Hashtable dependencies ) throws SchemaException{
		// do we already have it?
		if( dependencies.get(this) != null ){
			return;
		}
	
		// now that we know it isnt already in the list, add it (otherwise we end up with an infinite recursion)
		dependencies.put( this, this );
						
		Vector list = new Vector();
		addDependencies( list );
		
		Enumeration e = list.elements();
		while( e.hasMoreElements() ){
			Type type = (Type)e.nextElement();			
			type.addAllDependencies( dependencies );
		}
	}
	
	
	public boolean isMultiReference(){
		return true;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Xml schema methods
	
	public static String getXSDPrefix( Element element ){
		return element.getPrefix( SchemaProperties.getDefaultSchema(), "xsd" );
	}
	
	public static String getXSIPrefix( Element element ){
		// The instance namespace is the default schema namespace with "-instance" appended.
		return element.getPrefix( SchemaProperties.getDefaultSchema() + "-instance", "xsi" );
	}

	/**
	 * returns true if the type writes a schema in a single <element> tag
	 */
	public boolean useSchemaElement(){
		return false;
	}
	
	//
	// by default there is no schema element
	//
	public SchemaElement getSchemaElement() throws SchemaException{
		return null;  
	}
	
	public void writeSchema( Element parent ) throws SchemaException{	
	}
	
	public void writeSchema( Element context, boolean verbose ) throws SchemaException {
		writeSchema( context );
	}
	
	// by default, a normal object does not support readSchema
	
	public void readSchema( Element schema ) throws SchemaException {
	}
	
	/**
	 * The schema writes its own element under parent first, and this type then writes into that
	 * element.
	 */
	public void appendSchema( Element parent, boolean verbose ) throws SchemaException{		
		// create schema from type, ask type to append itself
		Element element = schema.writeSchema( parent );
		
		writeSchema( element, verbose );
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// java source methods
	
	// default behavior is not to do anything		
	
	public void writeJava( JavaSource source ) throws SchemaException{
		
	}
		
	//////////////////////////////////////////////////////////////////////////////////////////
	// Xml string methods
				
	public String getName( Element context ){
		return getName( schema.getTargetNamespace(), name, context );
	}
	
	public String getName( Element context, Class javaClass ) throws SchemaException{				
		return getType( javaClass ).getName( context );
	}
	
	public static String getName( String namespace, String name, Element context ){		
		return context.getPrefixedQName( namespace, name );		
	}
	
	public boolean isDominant(){
		return dominant;
	}
	
	public void setDominant( boolean dominant ){
		this.dominant = dominant;
	}
	
	public Type getType( Class javaClass ) throws SchemaException{
		return schema.getNamespaces().getTypeWithJavaClass( javaClass );
	}
	
	public Type getRuntimeType( Object object, Namespaces namespaces ) throws SchemaException{
		// if this is same class as runtime class, then dont look up the class
		
		if( getJavaClass().equals(object.getClass()) ){
			return this;			
		}
		
		// if this type is primitive and the object is its wrapper, then no lookup is needed
		
		if(  getJavaClass().isPrimitive() && !object.getClass().isPrimitive() &&
			 Wrappers.getPrimitiveClass(object.getClass()).equals(getJavaClass()) ){
			return this;
		}
		
		return namespaces.getTypeWithJavaClass( object.getClass() );		
	}
		
	//////////////////////////////////////////////////////////////////////////////////////////
	// io methods	
	
	/**
	 * Write the type information for this object.
	 */
	public void writeType( IWriter writer ) throws IOException{
		writer.writeType( this );
	}
	
	/**
	 * write the object`s attributes and children to the writer's output stream
	 */
	public abstract void writeObject( IWriter writer, Object object ) throws IOException;
		
	/**
	 * read in the object associated with this type into the given value
	 */ 
	public abstract void readObject( IReader reader, Value value ) throws IOException;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// protected data members and methods	
	
	static Type clone( Type type ){
		try {
			// Unless a subclass overrides clone, the copy is shallow and shares the
			// classLoaderToClass cache and the schema. Returns null when cloning is refused.
			return (Type)type.clone();
		} catch( CloneNotSupportedException e ){
			return null;
		}		
	}	
}
