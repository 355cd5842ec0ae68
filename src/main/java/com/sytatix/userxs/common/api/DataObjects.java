package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.api.naming.IncompatibleObjectClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.common.objects.interfaces.DataObject;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.FieldAccessor;
import com.sytatix.util.InstanceCreateException;
import com.sytatix.util.ReflectionUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
* Utility class working with the interfaced data objects
*/
public class DataObjects {
 /** global logger enabled for the class */
 private static final Log logger = LogFactory.getLog( DataObjects.class );

 /**
  * Gets the difference VO of this VO.
  * In case of same field data, null is returned for these values (complimentarity of VOs)
  *
  * @param fieldsToSet list of a fields to set. Will produce delta on all fields in case of null
  * @param absolute the kind of delta to return
  * @throws IncompatibleObjectClassException in case the classes of both DataObjects are different
  * @throws InstanceCreateException If object couldn't get created dynamically
  * @throws InvocationTargetException incase of issue with dynamic getter/setter
  * @return null in case of field we searched totally equal with existing in the delta of this VO
  */
 public static DataObject getDelta( DataObject old, DataObject update, Collection<String> fieldsToSet, boolean absolute )
 throws IncompatibleObjectClassException, InstanceCreateException, InvocationTargetException {
  // need to check for namespace compatibility
  Class<?> theInterface = null;

  // A missing old object means everything in the update is new, so the update itself is returned
  // as the delta, even when the update is null too.
  if ( old == null ) {
   return update;
  }

  // With no update, an absolute delta is the whole old object, while a relative delta has nothing
  // to report and is null.
  if ( update == null ) {
   if ( absolute ) {
    return old;
   } else {
    return null;
   }
  }

  // Both objects must share a class, because the delta reads the same getters from each and writes
  // through a setter of that class.
  if ( !ReflectionUtil.sameClasses( old.getClass(), update.getClass() ) ) {
    throw new IncompatibleObjectClassException( "The two objects supplied as argument need to be of the same class" );
  }

  String fieldName;

  // get the methods and corresponding values

  Map<String, FieldAccessor> fieldAccessorMap;

  FieldAccessor fa;
  Method meth, setter;
  Object oldValue, newValue, deltaValue;
  DataObject delta = null;

  try {
    // Fields are read through the interface named for this class, so only properties that
    // interface declares take part; any lookup failure is treated as an assertion failure.
    theInterface = Class.forName( ObjectClasses.getImplementedInterfaceName( old.getClass().getName() ) );
  } catch ( Exception e ) {
   throw new AssertionFailedException( "Unexpected exception thrown", e );
  }

  if ( fieldsToSet == null ) {
   // we work here on all fields
   fieldAccessorMap = ReflectionUtil.getDeclaredReadWriteFieldMethods( theInterface, null, true );
  } else {
   // only the requested fields
   fieldAccessorMap = ReflectionUtil.getDeclaredReadWriteFieldMethods( theInterface, fieldsToSet, false );
  }

  // The delta is a fresh instance of the old object's class, and fields without a difference keep
  // whatever that new instance starts with.
  delta = ReflectionUtil.createInstance( old.getClass(), null );

  // Names of the fields actually written, so a directory entity can report which of its fields are
  // valid.
  Collection<String> deltaFields = new ArrayList<String>();
  for ( Map.Entry<String,FieldAccessor> entry : fieldAccessorMap.entrySet() ) {
   fieldName = entry.getKey();

   if ( logger.isDebugEnabled() ) {
    logger.debug( "Processing field: " + fieldName );
   }

   fa = entry.getValue();
   meth = fa.getGetter();
   setter = fa.getSetter();

   try {
    oldValue = meth.invoke( old, (Object[])null );
    newValue = meth.invoke( update, (Object[])null );

    deltaValue = getDeltaValue( oldValue, newValue, absolute );

    // A null delta value means no difference, so that field is neither set nor listed as valid.
    if ( deltaValue != null ) {
     setter.invoke( delta, deltaValue );
     deltaFields.add( fieldName );
    }
   } catch ( IllegalAccessException e )  {
    throw new AssertionFailedException( "Unexpected exception thrown", e );
   }
  }
  if ( delta instanceof DirectoryEntity) {
   ((DirectoryEntity)delta).setValidFields(deltaFields.toArray(new String[deltaFields.size()]));
  }
  return delta;
 }

 /**
  * Computes the delta of a single field value; returns null if there is no difference.
  *
  * @throws InstanceCreateException If object couldn't get created dynamically
  */
 private static Object getDeltaValue( Object old, Object update, boolean absolute )
 throws InstanceCreateException {

  // An unset old value makes the whole new value the difference.
  if ( old == null ) {
   return update;
  }

  // A value cleared in the update is not reported, so a delta can never null out a field.
  if ( update == null ) {
   return null;
  }

  // The kind is chosen from the update value and the old value is cast to match, so mismatched
  // kinds fail with ClassCastException.
  if ( update instanceof Object[] ) {
   Object[] oldA = (Object[])old;
   Object[] updA = (Object[])update;

   // The element class is taken from the update array, and absolute selects the CollectionUtil
   // absolute-difference variant.
   Object[] diff = absolute ?
       CollectionUtil.getAbsoluteDifference( updA, oldA, CollectionUtil.getObjectArrayClass( updA ).getElementClass() ) :
       CollectionUtil.getDifference( updA, oldA, CollectionUtil.getObjectArrayClass( updA ).getElementClass() );

   // An empty difference counts as no change.
   return diff.length == 0 ? null : diff;

  } else if ( update instanceof Collection ) {
   Collection oldC = (Collection)old;
   Collection updC = (Collection)update;

   Collection difference = absolute ? CollectionUtil.getAbsoluteDifference( updC, oldC ): CollectionUtil.getDifference( updC, oldC );

   return difference.isEmpty() ? null : difference;

  } else if ( update instanceof Map) {
   Map oldM = (Map)old;
   Map updM = (Map)update;

   Collection entrySet = absolute ? CollectionUtil.getAbsoluteDifference( updM.entrySet(), oldM.entrySet() ) :
    CollectionUtil.getDifference( updM.entrySet(), oldM.entrySet() );
   // The result map has the same class as the update map and holds only the differing entries.
   Map ret = ReflectionUtil.createInstance(updM.getClass(), null);
   Map.Entry entry;
   for ( Iterator iterator = entrySet.iterator(); iterator.hasNext(); ) {
    entry = (Map.Entry) iterator.next();
    ret.put(entry.getKey(), entry.getValue());
   }

   return ret.isEmpty() ? null : ret;

  } else if ( old.equals( update ) ) {
   return null;
  } else {
    return update;
  }
 }
}
