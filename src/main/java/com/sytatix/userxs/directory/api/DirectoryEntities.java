package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.IncompatibleObjectException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.NoPermissionException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.AuthorizableEntitySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.License;
import com.sytatix.userxs.directory.objects.interfaces.NamedLicense;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.security.api.Principal;
import com.sytatix.userxs.security.api.PrincipalStatus;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.FieldAccessor;
import com.sytatix.util.ObjectArrayClass;
import com.sytatix.util.ObjectFieldComparator;
import com.sytatix.util.ReflectionUtil;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static helpers for directory entities: valid-field bookkeeping, sorting, name-keyed maps,
 * reflective field copying and creating new entities with default values.
 */
public class DirectoryEntities
{
    private static final Log logger= LogFactory.getLog(DirectoryEntities.class);

    /**
     * Appends fieldName to the entity's valid fields. A null valid-fields array is left null; only
     * an existing array is extended.
     */
    public static void addValidField( DirectoryEntity entity, String fieldName )
    {
        if ( entity.getValidFields() == null )
        {
            return;
        }
        String[] validFields= CollectionUtil.addToArray(
                entity.getValidFields(), fieldName, false, String.class
        );
        entity.setValidFields( validFields );
    }

    /**
     * Same as addValidField, for several names at once. A null valid-fields array is left null
     * here too.
     */
    public static void addValidFields( DirectoryEntity entity, String[] fieldNames )
    {
        if ( entity.getValidFields() == null )
        {
            return;
        }
        String[] validFields= CollectionUtil.addToArray(
                entity.getValidFields(), fieldNames, false, String.class
        );
        entity.setValidFields( validFields );
    }

    /**
     * Linked entities are not resolved here; always returns null. See also <code>LinkedDirectoryEntity</code>.
     */
    public static String getLinkedEntityName( DirectoryEntity entity )
    {
        return null;
    }

    /**
     * General utility method to sort an array of <code>DirectoryEntity</code> objects. Uses
     * <code>ObjectFieldComparator</code> to sort the entities.
     *
     * @param sortOrder whether to sort ASC or DESC.
     * @param ignoreExceptions because it is possible that not all entities in the entities array support the sortField
     *                         in which case not all entities in the array will be of the same class. Therefore any
     *                         exceptions thrown will (typically) be safe to ignore. See <code>sortImpl</code>.
     * @see ObjectFieldComparator
     */
    public static void sort(
            final DirectoryEntity[] entities, final String fieldName, final boolean sortOrder, boolean ignoreExceptions
        )
    {
        // Any failure is logged at info level and swallowed. Arrays.sort works in place, so the
        // array may be left partly reordered.
        if ( ignoreExceptions )
        {
            try
            {
                sortImpl( entities, fieldName, sortOrder );
            }
            catch ( Exception e )
            {
                if ( logger.isInfoEnabled() )
                {
                    logger.info(
                            LogBuilder.message("Could not sort entities on fieldName '"+fieldName)+
                            LogBuilder.exceptionMessage(e)
                        );
                }
            }
        }
        else
        {
            sortImpl( entities, fieldName, sortOrder );
        }
    }

    /**
     * Implementation method: stricter than <code>sort</code>. See <code>sort</code> for more information.
     *
     * @throws Exception if for whatever reason sorting with the given fieldName was not possible. This can happen if
     *                   you specify a fieldName that is not present in all entities in the entities array.
     */
    private static void sortImpl(
            final DirectoryEntity[] entities, final String fieldName, final boolean sortOrder
        )
    {
        // A null array is a no-op. Otherwise the comparator's getters run on every element.
        if ( entities == null )
        {
            return;
        }
        Arrays.sort( entities, new ObjectFieldComparator<DirectoryEntity>( fieldName, sortOrder )
            {
                /**
                 * Override to support sorting on atomic name field.
                 */
                @Override
                protected Object[] invokeGetters( String fieldName, Object o1, Object o2 )
                {
                    // "atomicName" has no getter, so the comparison reads "name" and compares its
                    // last atom instead. For example, "Acme/Dev/jdoe" compares as "jdoe".
                    boolean isAtomicName= fieldName.equals( "atomicName" );
                    if ( isAtomicName )
                    {
                        fieldName= "name";
                    }

                    Object[] objects= super.invokeGetters( fieldName, o1, o2 );

                    if ( isAtomicName )
                    {
                        try
                        {
                            // The getter values are cast to String. A parse failure becomes an
                            // AssertionFailedException, which sort with ignoreExceptions swallows
                            // like any other exception.
                            objects[0]= DirectoryNaming.getAtomicName( (String) objects[0] );
                            objects[1]= DirectoryNaming.getAtomicName( (String) objects[1] );
                        }
                        catch ( NamingException e )
                        {
                            // not expected
                            throw new AssertionFailedException( "Unexpected exception thrown" );
                        }
                    }
                    return objects;
                }
            } );
    }

    /**
     * The array overloads only wrap the array with Arrays.asList. A null array is passed on as a
     * null collection.
     */
    public static <T extends DirectoryEntity> Map<String,T> createMapOfEntities( T[] entities )
    {
       return createMapOfEntities( entities==null?null:Arrays.asList( entities ) );
    }

    public static <T extends DirectoryEntity> Map<String,T> createMapOfEntities( Collection<T> entities )
    {
        if ( entities == null )
        {
            return new HashMap<String,T>();
        }
        // A capacity of twice the size keeps the default 0.75 load factor from forcing a rehash
        // while the map is filled.
        Map<String,T> m= new HashMap<String,T>( entities.size() * 2 );
        addEntitiesToMap( entities, m );
        return m;
    }

    public static <T extends DirectoryEntity> Map<String,T> addEntitiesToMap( T[] entities, Map<String,T> m )
    {
        return addEntitiesToMap( entities==null?null:Arrays.asList( entities ), m );
    }

    public static <T extends LinkedDirectoryEntity> Map<String,T> createMapOfLinkedEntities( T[] entities )
    {
       return createMapOfLinkedEntities( entities==null?null:Arrays.asList( entities ) );
    }

    public static <T extends LinkedDirectoryEntity> Map<String,T> createMapOfLinkedEntities( Collection<T> entities )
    {
        if ( entities == null )
        {
            return new HashMap<String,T>();
        }
        Map<String,T> m= new HashMap<String,T>( entities.size() * 2 );
        addLinkedEntitiesToMap( entities, m );
        return m;
    }

    public static <T extends LinkedDirectoryEntity> Map<String,T> addLinkedEntitiesToMap( T[] entities, Map<String,T> m )
    {
        return addLinkedEntitiesToMap( entities==null?null:Arrays.asList( entities ), m );
    }

    /**
     * Keys are the names of the wrapped entities. Null elements and elements wrapping no entity
     * are skipped, and a later duplicate name replaces an earlier one.
     */
    public static <T extends LinkedDirectoryEntity> Map<String,T> addLinkedEntitiesToMap( Collection<T> entities, Map<String,T> m )
    {
        if ( entities != null )
        {
            for ( T entity : entities )
            {
                if ( entity != null && entity.getEntity() != null )
                {
                    m.put( entity.getEntity().getName(), entity );
                }
            }
        }
        return m;
    }

    /**
     * Keys are getName() values. Null elements are skipped, and for duplicate names the last
     * entity wins. The map passed in is filled and returned.
     */
    public static <T extends DirectoryEntity> Map<String,T> addEntitiesToMap( Collection<T> entities, Map<String,T> m )
    {
        if ( entities != null )
        {
            for ( T entity : entities )
            {
                if ( entity != null )
                {
                    m.put( entity.getName(), entity );
                }
            }
        }
        return m;
    }

    /**
     * Copies all the data field values of the source entity to the destination entity, regardless of the actual
     * sub type of the destination entity.
     * <p>
     * Only visits the interface implemented by the class of the destination argument.
     */
    public static void mergeData( DirectoryEntity source, DirectoryEntity destination ) throws NamingException
    {
        try
        {
            // The interface is derived from the destination's class name, so only fields that
            // interface declares are copied. The source must implement it as well, or
            // checkObjectTypes throws ClassCastException.
            Class<?> interfaze= Class.forName( ObjectClasses.getImplementedInterfaceName( destination.getClass().getName() ) );
            copyDeclaredFields( interfaze, source, destination, (Collection<String>) null, true );
        }
        catch ( InvocationTargetException e )
        {
            throw new AssertionFailedException( "Unexpected exception thrown", e );
        }
        catch ( ClassNotFoundException e )
        {
            throw new AssertionFailedException( "Unexpected exception thrown", e );
        }
    }

    /**
     * Copies the read/write fields declared by <code>declaringClass</code> from source to destination.
     *
     * @param declaringClass class declaring the fields and getters/setters to copy over.
     * @param source the object to retrieve field values from.
     * @param destination the object to fill with field values.
     * @param fields the field names to include or exclude.
     * @param exclude whether <code>fields</code> are excluded instead of included.
     * @return the set of fields that were modified by this method, each item of the <code>Collection</code> is the name
     * of the modified field.
     */
    public static Collection<String> copyDeclaredFields(
        Class<?> declaringClass, Object source, Object destination, Collection<String> fields, boolean exclude
    )
			throws InvocationTargetException, DataValidationException, IncompatibleObjectException, NoPermissionException
	{
        // A null class copies nothing and returns an empty, modifiable list.
        if ( declaringClass == null )
        {
            // no class, so nothing to copy
            return new ArrayList<String>();
        }

        // Both objects are type-checked before any reflection. A mismatch therefore fails before
        // any setter runs.
        checkObjectTypes( declaringClass, source, destination );

        Map<String,FieldAccessor> methods= ReflectionUtil.getDeclaredReadWriteFieldMethods( declaringClass, fields, exclude );
        return copyDeclaredFields( declaringClass, source, destination, methods, null, true );
    }

    /**
     * @see #copyDeclaredFields
     */
    public static void checkObjectTypes( Class<?> declaringClass, Object source, Object destination )
    {
        if ( ! declaringClass.isInstance( source ) )
        {
            throw new ClassCastException( "The source object: "+source+" is no instance of the declaringClass: "+declaringClass );
        }
        if ( ! declaringClass.isInstance( destination ) )
        {
            throw new ClassCastException( "The destination object: "+destination+" is no instance of the declaringClass: "+declaringClass );
        }
    }

    /**
     * @see #copyDeclaredFields
     */
    public static Collection<String> copyDeclaredFields(
        Class<?> declaringClass, Object source, Object destination, Map<String,FieldAccessor> fieldAccessors,
        Collection<String> excludeFields, boolean validate
    )
        throws InvocationTargetException
    {
        List<String> modifiedFields= new ArrayList<String>();

        if ( declaringClass == null )
        {
            // no class, so nothing to copy
            return modifiedFields;
        }

        // A setter that throws midway leaves the fields copied before it already set on the
        // destination.
        checkObjectTypes( declaringClass, source, destination );

        // read each field from the source with its getter and set it on the destination with its setter
        for ( String fieldName : fieldAccessors.keySet() )
        {
            try
            {
                // excludeFields is applied on top of whatever filtering the accessor map already
                // carries.
                if ( excludeFields != null && excludeFields.contains( fieldName ) )
                {
                    continue;
                }

                FieldAccessor fa= fieldAccessors.get( fieldName );
                Method getter= fa.getGetter();
                Method setter= fa.getSetter();
                // arrays and collections are compared in order
                boolean orderedCollectionField= true;
                Object newValue= getter.invoke( source, (Object[]) null );
                // The destination's current value is read so that unchanged fields are neither set
                // nor reported as modified.
                Object oldValue= getter.invoke( destination, (Object[]) null );

                if ( callSetter( oldValue, newValue, destination, setter, validate, orderedCollectionField ) )
                {
                    modifiedFields.add( fieldName );
                }
            }
            catch ( IllegalAccessException e )
            {
                // should really not happen
                throw new AssertionFailedException( "Method should be accessible: "+e );
            }
        }
        return modifiedFields;
    }

    /**
     * Calls <code>setter</code> on <code>destination</code> with <code>newValue</code> if it differs from
     * <code>oldValue</code>. Arrays and collections are copied before they are compared and set; maps are
     * always copied and set.
     *
     * @return true if <code>setter</code> was invoked on <code>destination</code>.
     */
    public static boolean callSetter( Object oldValue, Object newValue, Object destination, Method setter, boolean validate, boolean orderedField )
        throws InvocationTargetException
    {
        try
        {
            // if we get an array, we must copy it, to avoid getting the same array object for every set'er call...
            if ( newValue instanceof Object[] )
            {
                Object[] newArray= (Object[]) newValue;
                ObjectArrayClass<?> objectArrayClass= CollectionUtil.getObjectArrayClass( newArray );
                Class<?> clazz= objectArrayClass.getElementClass();
                int[] dimensions= objectArrayClass.getDimensions();
                // Only one-dimensional arrays are accepted; a String[][] throws
                // UnsupportedOperationException.
                if ( dimensions.length != 1 )
                {
                    throw new UnsupportedOperationException(
                        "No multi-dimensional arrays are supported, array that failed was: "+newArray
                    );
                }

                Object[] destArray= (Object[]) Array.newInstance( clazz, dimensions );
                // The copy is shallow: the array is new, but its elements are shared with the
                // source.
                for ( int i= 0; i < newArray.length; i++ )
                {
                    destArray[i]= newArray[i];
                }

                // With no old value, the copy is always set.
                if ( oldValue != null )
                {
                    Object[] oldArray= (Object[]) oldValue;
                    boolean equals;
                    if ( orderedField )
                    {
                        equals= Arrays.equals( oldArray, destArray );
                    }
                    else
                    {
                        equals= CollectionUtil.equalContents( oldArray, destArray );
                    }
                    if ( equals )
                    {
                        // don't set the array, it is already set
                        return false;
                    }
                }

                // make sure we set the new array
                setter.invoke( destination, new Object[] { destArray } );
                return true;
            }
            else if ( newValue instanceof Collection ) // implies Set or List
            {
                Collection<?> collection= (Collection<?>) newValue;
                // copy the elements into a new list
                Collection<Object> destCollection= new ArrayList<Object>( collection.size() );
                Iterator<?> iterator= collection.iterator();
                while ( iterator.hasNext() )
                {
                    Object element= iterator.next();
                    destCollection.add( element );
                }

                if ( oldValue != null )
                {
                    Collection<?> oldCollection= (Collection<?>) oldValue;
                    boolean equals;
                    if ( orderedField )
                    {
                        equals= oldCollection.equals( destCollection );
                    }
                    else
                    {
                        equals= CollectionUtil.equalContents( oldCollection, destCollection );
                    }
                    if ( equals )
                    {
                        return false;
                    }
                }
                setter.invoke( destination, destCollection );
                return true;
            }
            else if ( newValue instanceof Map )
            {
                // Maps are never compared. They are always copied into a HashMap, set, and
                // reported as modified.
                Map<?,?> map= (Map<?,?>) newValue;
                // copy the entries into a new map
                Map<Object,Object> destMap= new HashMap<Object, Object>( map.size() * 2 );
                Iterator<?> iterator= map.keySet().iterator();
                while ( iterator.hasNext() )
                {
                    Object key= iterator.next();
                    Object value= map.get( key );
                    destMap.put( key, value );
                }
                setter.invoke( destination, destMap );
                return true;
            }
            else if ( oldValue != newValue && ( oldValue == null || ! oldValue.equals( newValue ) ) )
            {
                // use just the regular equality comparison so we can handle other objects like Directory Entities and such...
                setter.invoke( destination, newValue );
                return true;
            }
            // Reached when both values are the same reference, both are null, or they are equal by
            // equals(). A null new value over a non-null old value passes the condition above, so
            // it is set.
            return false;
        }
        catch ( IllegalAccessException e )
        {
            // should never happen
            throw new AssertionFailedException( "This should not happen: methods should be public: "+e );
        }
    }

    /**
     * Instantiates a new DirectoryEntity (value class) based on the name of the entity and the class-name.
     * <p>
     * Although the class-name is passed, if the class-name maps to an existing interface that corresponds
     * to a DirectoryEntity-type, the name of the actual implementation will be created and instantiated.
     * <p>
     * See <code>instantiateEntityImpl</code> for the default values.
     *
     * @param clazz can be class or interface-name for which to construct a DirectoryEntity
     */
    public static DirectoryEntity instantiateEntity( String name, String clazz )
    {
        try
        {
            // Interface names are mapped to their value class first. Any failure, including a
            // class that is not a DirectoryEntity, becomes an IllegalArgumentException.
            clazz= ObjectClasses.getValueClassName( clazz );
            Class<? extends DirectoryEntity> aClass= Class.forName( clazz ).asSubclass( DirectoryEntity.class );
            return instantiateEntityImpl( name, aClass );
        }
        catch ( Exception e )
        {
            throw new IllegalArgumentException(
                "Could not create DirectoryEntity for this combination of arguments (name, class): "+name+", "+clazz
            );
        }
    }

    /**
     * Instantiates a new DirectoryEntity based on the name of the entity and its class (value object and/or interface).
     * See <code>instantiateEntityImpl</code> for more information.
     *
     * @param clazz can be class or interface-class for which to construct a DirectoryEntity
     */
    public static <T extends DirectoryEntity> T instantiateEntity( String name, Class<T> clazz )
    {
        try
        {
            // A value class is used as given. Otherwise its value class is looked up and must be a
            // subclass of clazz.
            if ( ValueObject.class.isAssignableFrom( clazz ) )
            {
                // already a value class
                return instantiateEntityImpl( name, clazz );
            }
            else
            {
                // not a value class, so look up the value class for it
                String valueClassName= ObjectClasses.getValueClassName( clazz.getName() );
                return instantiateEntityImpl( name, Class.forName( valueClassName ).asSubclass( clazz ) );
            }
        }
        catch ( Exception e )
        {
            throw new IllegalArgumentException(
                "Could not create DirectoryEntity for this combination of arguments (name, class): "+name+", "+clazz
            );
        }
    }

    private static <T extends DirectoryEntity> T instantiateEntityImpl( String name, Class<T> clazz )
    {
        try
        {
            // Requires an accessible no-argument constructor; a failure here is reported as
            // IllegalArgumentException.
            T directoryEntity= clazz.newInstance();

            directoryEntity.setName( name );

            if ( directoryEntity instanceof Principal )
            {
                Principal p= (Principal) directoryEntity;
                // null object means no value defined so set to default
                p.setCredentials( null );
                // New principals start with null credentials and an INACTIVE status.
                p.setStatus( PrincipalStatus.INACTIVE.getId() );
            }
            // This chain is separate from the Principal check, so a principal that is also an
            // Account gets both sets of defaults. Only the first matching branch of this chain
            // applies.
            if ( directoryEntity instanceof Account )
            {
                Account account= (Account) directoryEntity;
                // Accounts default to 1 for max sessions; account groups below default to -1.
                account.setMaxSessions( 1 );
            }
            else if ( directoryEntity instanceof AccountGroup )
            {
                AccountGroup ag= (AccountGroup) directoryEntity;
                ag.setMaxSessions( -1 );
            }
            else if ( directoryEntity instanceof Rule )
            {
                Rule rule= (Rule) directoryEntity;
                // Rules start with an applicable-entity-set reference of type
                // AuthorizableEntitySet.
                rule.setApplicableEntitySet(
                    new DirectoryEntityReferenceVO( "", AuthorizableEntitySet.class.getName() ) );
            }
            else if ( directoryEntity instanceof License && directoryEntity instanceof NamedLicense )
            {
                NamedLicense namedLicense= (NamedLicense) directoryEntity;
                namedLicense.setHolder( new DirectoryEntityReferenceVO( "", Account.class.getName() ) );
            }

            return directoryEntity;
        }
        catch ( Exception e )
        {
            throw new IllegalArgumentException(
                "Could not create DirectoryEntity for this combination of arguments (name, class): "+
                name+", "+clazz.getName()
            );
        }
    }
}
