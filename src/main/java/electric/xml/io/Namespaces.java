/*
 * Keeps a registry of named schema items, mostly Types, for one schema version and encoding style,
 * and hands out one shared Type per qualified name or Java class. Lookups first scan the items
 * array through the getCached methods. On a miss, TypeFactories builds a new Type and addType
 * registers it together with its array component type and its dependencies. The items array is
 * swapped for a new array on each change, never edited in place, so callers of getItems() iterate
 * a stable snapshot. Schemas are kept in a separate table keyed by target namespace, and
 * findSchema and createSchema build new ones when none is cached.
 */
package electric.xml.io;

import com.sytatix.userxs.common.api.naming.ObjectClasses;

import electric.util.array.ArrayUtil;
import electric.util.java.JavaNames;
import electric.util.named.IQNamed;
import electric.util.product.Product;
import electric.xml.Element;
import electric.xml.io.array.ArrayType;
import electric.xml.io.schema.ISchemaConstants;
import electric.xml.io.schema.Schema;
import electric.xml.io.schema.SchemaException;
import electric.xml.io.schema.SchemaProperties;
import electric.xml.io.simple.AnyType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class Namespaces implements ISchemaConstants{
	// value and interface package identifiers with their last character dropped
	private final static String VALUE_PACKAGE_IDENTIFIER = ObjectClasses.VALUE_PACKAGE_IDENTIFIER.substring( 0, ObjectClasses.VALUE_PACKAGE_IDENTIFIER.length() - 1);
	private final static String INTERFACE_PACKAGE_IDENTIFIER = ObjectClasses.INTERFACE_PACKAGE_IDENTIFIER.substring( 0, ObjectClasses.INTERFACE_PACKAGE_IDENTIFIER.length() - 1);
	
	/**
	 * Schema version used for the mapping lookups in initialize; setVersion changes it without
	 * rebuilding the types already seeded.
	 */
	private String version;	
	/**
	 * Stays "" only with the package-private constructor; the one-argument public constructor
	 * passes null.
	 */
	private String encodingStyle = "";
	private IQNamed items[] = new IQNamed[0];
	private TypeFactories typeFactories;
	/**
	 * Keyed by target namespace, so caching a second schema with the same namespace replaces the
	 * first.
	 */
	private Hashtable tnsToSchema = new Hashtable();
	private boolean enforceEncodingStyle = true;
	
	static{
		Product.startup();
	}
	
	/**
	 * Uses the default schema version and does not call initialize, so items stays empty until
	 * something is added.
	 */
	Namespaces(){
		version = SchemaProperties.getDefaultSchema();
		typeFactories = new TypeFactories( encodingStyle );
	}
	
	public Namespaces( String schemaVersion ){
		this( schemaVersion, null );
	}
	
	public Namespaces( String schemaVersion, String encodingStyle ){
		this.version = schemaVersion;
		this.encodingStyle = encodingStyle;
		
		typeFactories = new TypeFactories( encodingStyle );
		
		// Runs last because it reads version and encodingStyle and registers types through
		// typeFactories.
		initialize();
	}
	
	public synchronized void setEncodingStyle( String encodingStyle ){
		this.encodingStyle = encodingStyle;
		
		// Only types created after this call use the new factories; types already in items,
		// including the seeded dominant ones, are kept as they are.
		typeFactories = new TypeFactories( encodingStyle );
	}
	
	public synchronized String getEncodingStyle(){
		return encodingStyle;
	}
	
	public void setEnforceEncodingStyle( boolean enforce ){
		enforceEncodingStyle = enforce;
	}
	
	public boolean getEnforceEncodingStyle(){
		return enforceEncodingStyle;
	}
	
	void initialize(){
		//
		// create an array type that uses ANY as its component type
		
		addItem( new ArrayType(this, new AnyType()) );		
				
		//
		// create all the standard types for this version
		
		try{
			// A null mapping or null type is skipped, so a version that lacks some of these names
			// still initializes; each type that is created is marked dominant so it wins over
			// later types with the same qname.
			for( int i=0; i<DOMINANT_SIMPLE_TYPE_NAMES.length; i++ ){
				String typeName = DOMINANT_SIMPLE_TYPE_NAMES[i];
				Mapping mapping = Mappings.getMapping( version, typeName, encodingStyle );
				 if ( mapping != null ) {
					 Type type = mapping.newType( this );				
					 if ( type != null ) {
						 type.setDominant( true );
						 addType( type );
					 }
				 }
			}
		} catch( SchemaException e ){
			e.printStackTrace();
			
			StringBuffer msg = new StringBuffer();
			msg.append( "could not create Namespaces with a version " + version + "." );
			msg.append( "exception thrown was " + e );
			
			// Any SchemaException aborts construction; types added before the failure are dropped
			// along with the unfinished instance.
			throw new IllegalArgumentException( msg.toString() );
		}
	}
	
	public String getVersion(){
		return version;
	}
	
	public void setVersion( String version ){
		this.version = version;
	}
	
	///////////////////////////////////////////
	// items related methods
	
	public IQNamed[] getItems(){
		// Returns the live array without locking; it is safe to iterate because it is replaced
		// rather than changed, but callers must not write into it.
		return items;
	}
	
	public synchronized Enumeration getItems( Class type ){
		Vector vector = new Vector();
		for( int i=0; i<items.length; i++ ){
			if( type.isInstance( items[i] ) ){
				vector.addElement( items[i] );
			}
		}
		
		return vector.elements();
	}

	public synchronized void addItem( IQNamed item ){						
		items = (IQNamed[])ArrayUtil.addElement( items, item );
	}

	public synchronized void removeItem( IQNamed item ){
		items = (IQNamed[])ArrayUtil.removeElement( items, item );
	}
	
	public IQNamed getItem( String qname, Class type ) throws SchemaException{
		int colon = qname.lastIndexOf( ':' );
		if( colon == -1 ){
			// in the default namespace
			return getItem( "", qname, type );
		} else {			
			return getItem( qname.substring(0, colon), qname.substring(colon+1), type );
		}
	}
	
	/**
	 * Scans in insertion order and returns the first match; a miss throws instead of returning
	 * null.
	 */
	public synchronized IQNamed getItem( String namespace, String name, Class type ) throws SchemaException{
		for( int i=0; i<items.length; i++ ){
			IQNamed item = items[i];
			if( namespace.equals(item.getNamespace()) && name.equals(item.getName()) && type.isInstance(item) ){
				return item;
			}
		}
		
		String qname = (namespace.equals("")) ? "" : namespace + ":";
		qname += name;
		throw new SchemaException( "could not find a " + type.getName() + " with qname " + qname );
	}
	
	//
	// accessor
	//
		
	public Type getTypeWithJavaClass( Class type ) throws SchemaException{
		// The returned Type can differ from the one the factory built when addType finds a type
		// already registered under the same qname.
		Type newType = getCachedTypeWithJavaClass( type );
		if( newType != null ){
			return newType;
		}
		
		newType = typeFactories.newType( this, type );		
		
		return addType( newType );
	}
	
	public Type getTypeWithQName( String qname ) throws SchemaException{
		int colon = qname.lastIndexOf( ':' );
		if( colon == -1 ){
			// in the default namespace
			return getTypeWithQName( "", qname );
		} else {			
			return getTypeWithQName( qname.substring(0, colon), qname.substring(colon+1) );
		}
	}
	
	public Type getTypeWithQName( String namespace, String name ) throws SchemaException{
		// Passing false means a cached non-dominant type is returned rather than evicted.
		Type newType = getCachedTypeWithQName( namespace, name, false );
		if( newType != null ){
			return newType;
		}
		
		newType = typeFactories.newType( this, namespace, name );
				
		return addType( newType );
	}
	
	/**
	 * An unprefixed name takes the context's default namespace, or "" if it has none; an unknown
	 * prefix throws.
	 */
	public Type getTypeWithQName( Element context, String qname )  throws SchemaException{
		int colon = qname.lastIndexOf( ':' );
		if( colon == -1 ){
			String namespace = context.getDefaultNamespace();
			if( namespace != null ){
				return getTypeWithQName( namespace, qname );
			} else {
				// in the default namespace
				return getTypeWithQName( "", qname );
			}
		} else {
			String prefix = qname.substring( 0, colon );
			String namespace = context.getNamespace( prefix );
			if( namespace == null ){
				throw new SchemaException( "Could not find namespace for prefix " + prefix );
			}
			return getTypeWithQName( namespace, qname.substring(colon+1) );
		}
	}
	
	public Type getTypeWithSchema( String namespace, String name, Element element )  throws SchemaException{			
		// Skips the cache lookup and always asks the factory; addType still returns an existing
		// instance with the same qname.
		return addType( typeFactories.newType(this, namespace, name, element) );
	}
	
	private synchronized Type addType( Type type ){
		// check to see if it already exists
		
		Type existingType = getCachedTypeWithQName( type.getNamespace(), type.getName(), type.isDominant() );
		if( existingType != null ){
			return existingType;
		}
		
		// if this new type is an ArrayType, then make sure we add the component type up front.
		if( type instanceof ArrayType ){
			try{
				// The component type is registered before the array type that uses it.
				addType( ((ArrayType)type).getComponentType() );
			} catch( SchemaException e ){}
		}		
		
		// put this type in our array of items fast, so it is available if the Type wants to ask for it,
		// and to make sure we always return the same instance in case we get two separate calls to create the
		// same type at the same time
		
		items = (IQNamed[])ArrayUtil.addElement( items, type );
		
		// addDependencies may need access to items, so it is called after adding the type to the items
		
		try{
			// Each dependency goes through addType, which returns early for types already in
			// items; since this type was added first, mutually dependent types do not recurse
			// forever.
			Vector dependencies = new Vector();		
			type.addDependencies( dependencies );
			
			// create any types that this type depends on
			
			Iterator i = dependencies.iterator();
			while( i.hasNext() ){
				Type dependency = (Type)i.next();
				
				// this will add the type before returning
				addType( dependency );
			}
		} catch( SchemaException e ){
		}
		
		return type;
	}
				
	public void cacheSchema( Schema schema ){		
		tnsToSchema.put( schema.getTargetNamespace(), schema );
	}
	
	public Schema getSchema( String namespace ){
		return (Schema)tnsToSchema.get( namespace );
	}
	
	/**
	 * The schema's qualification flags come from the encoding's mapping schema for the same
	 * namespace and default to false; the schema built here is not stored in tnsToSchema, since
	 * only cacheSchema does that.
	 */
	public Schema findSchema( String targetNamespace ){
		Schema schema = getSchema( targetNamespace );
		if( schema == null ){
			// look for any mappings available for this encoding.  
			boolean qualifyElements = false;
			boolean qualifyAttributes = false;		
						
			if( Mappings.getNamespacesForEncoding( encodingStyle ) != null ){		
				Schema mappingSchema = Mappings.getNamespacesForEncoding( encodingStyle ).getSchema( targetNamespace );
				if( mappingSchema != null ){
					qualifyElements = mappingSchema.getQualifyElements();
					qualifyAttributes = mappingSchema.getQualifyAttributes();				
				}
			}
						
			schema = createSchema( targetNamespace, qualifyElements, qualifyAttributes );
		}
		return schema;
	}
		
	public Schema createSchema( String targetNamespace, boolean qualifyElements, boolean qualifyAttributes ){
		Schema schema = null;
		// When the namespace contains the value identifier, it is rewritten with the interface
		// identifier and any schema cached under the rewritten namespace is reused; otherwise a
		// new schema is built under the rewritten namespace, using the default schema version
		// rather than the version field.
		int pos = targetNamespace.indexOf( VALUE_PACKAGE_IDENTIFIER );
		if( pos >= 0 ){
			targetNamespace = targetNamespace.substring(0, pos) + INTERFACE_PACKAGE_IDENTIFIER + targetNamespace.substring( pos + VALUE_PACKAGE_IDENTIFIER.length() );
			schema = getSchema( targetNamespace );
		}
		
		if( schema == null ){
			schema = new Schema( this, targetNamespace, SchemaProperties.getDefaultSchema(), qualifyElements, qualifyAttributes );
		}
		
		return schema;
	}
	
	////////////////////////////////////////////////////
	
	public Type getCachedTypeWithJavaClass( Class type ) throws SchemaException{		
		IQNamed items[] = getItems();
		
		Type anonymousType = null;				
		String typeName = JavaNames.getJavaName( type );
		
		for( int i=0; i<items.length; i++ ){						
			IQNamed item = items[i];
			
			if( item instanceof Type ){
				Type tmpType = (Type)item;
												
				if( typeName.equals(tmpType.getJavaName()) ){								
					// A dominant match returns at once; otherwise the first non-dominant match is
					// kept as a fallback. For example, items [A non-dominant, B dominant] with the
					// same Java name give B.
					if( tmpType.isDominant() ){
						return tmpType;
					}
					
					// might be what we`re looking for, keep around in case we don`t find
					if( anonymousType == null ){
						anonymousType = tmpType;
					}
				}
			}
		}
		
		return anonymousType;
	}
		
	/**
	 * Returns the first Type with this Java name, whether or not it is dominant.
	 */
	public Type getCachedTypeWithJavaName( String typeName ) throws SchemaException{		
		IQNamed items[] = getItems();
					
		for( int i=0; i<items.length; i++ ){						
			IQNamed item = items[i];
			
			if( item instanceof Type ){
				Type tmpType = (Type)item;
												
				if( typeName.equals(tmpType.getJavaName()) ){
					return tmpType;
				}
			}
		}
		
		return null;
	}
	
	private Type getCachedTypeWithQName( String namespace, String name, boolean removeInvalidCache ){								
		IQNamed nsItems[] = getItems();
										
		for( int i=0; i<nsItems.length; i++ ){						
			IQNamed item = nsItems[i];
			
			if( item instanceof Type ){		
				Type tmpType = (Type)item;		
								
				if( namespace.equals(item.getNamespace()) && name.equals(item.getName()) ){														
					// With removeInvalidCache set, a non-dominant match is removed and null is
					// returned, so the caller registers the new type instead.
					if( tmpType.isDominant() || !removeInvalidCache ){						
						return tmpType;
					} else { // lets return the new type and loose this one						
						// Removes the entry from the local snapshot and stores the result in
						// items; addType, which holds the lock, is the only caller that passes
						// true.
						items = (IQNamed[])ArrayUtil.removeElementAt(nsItems, i);
						
						return null;
					}
				}
			}
		}
		
		return null;																			
	}
}
