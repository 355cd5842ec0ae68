/*
 * Static helpers that pick one IOperation from candidates sharing a name. Candidates are filtered
 * by async flag and by comparing their parameter classes (in-arguments or all arguments) with
 * given argument classes, first exactly and then loosely. When several survive, the first one
 * whose every parameter class is assignable to the matching class of each other survivor wins; if
 * there is none, the lookup either throws MethodAmbiguityException or returns all survivors.
 * Count-based lookups and signature strings used in error messages round it out.
 */
package electric.util.reflect;

import electric.soap.ISOAPConstants;
import electric.util.array.ArrayUtil;
import electric.util.async.Async;
import electric.xml.io.schema.ISchemaConstants;

public final class OperationLookup implements ISOAPConstants, ISchemaConstants
{
  /**
   *  Returns the operation matching the specified operation name and
   * argument classes, trying exact matches before loose ones.
   */
  public static IOperation getOperation( IOperation[] operations, String operationName, Class[] argClasses )
    throws NoSuchMethodException
  {
    // When Async.isAsyncSignature accepts the classes, the last one is removed before matching.
    boolean async = Async.isAsyncSignature( argClasses );
    if ( async )
      argClasses = (Class[]) ArrayUtil.removeElementAt( argClasses, argClasses.length-1 );

    try 
    {
      // In this exact pass, several matches with no dominant one yield the first in array order
      // instead of an ambiguity error; no match falls through to the loose pass.
      IOperation[] matches = getOperations( operations, operationName, argClasses, async, true, false );
      return matches[0];
    } 
    catch ( MethodAmbiguityException e ) 
    {
      throw e;
    }
    catch ( NoSuchMethodException e ) 
    {
    }
    
    // The loose pass compares all argument classes, not just in-arguments.
    return getOperation( operations, operationName, argClasses, async, false, false );
  }
  
  
  /**
   * Ambiguity is rethrown before the NoSuchMethodException handler so it never triggers the loose
   * retry; both passes compare in-argument classes.
   */
  public static IOperation getOperation( IOperation[] operations, String operationName, Class[] argClasses, boolean async )
    throws NoSuchMethodException
  {
    try 
    {
      return getOperation( operations, operationName, argClasses, async, true, true );
    } 
    catch ( MethodAmbiguityException e ) 
    {
      throw e;
    }
    catch ( NoSuchMethodException e ) 
    {
    }

    return getOperation( operations, operationName, argClasses, async, false, true );
  }
  
  /**
   * ClassNotFoundException from loading parameter classes becomes a NoSuchMethodException that
   * carries the cause's text.
   */
  private static IOperation getOperation( IOperation[] operations, String operationName, Class[] argClasses, boolean async, boolean exact, boolean in )
    throws NoSuchMethodException
  {
    try 
    {
      IOperation[] matches = getOperations( operations, async, in, argClasses, exact, operationName );
      if ( matches.length == 1 )
        return matches[0];

      IOperation dominant = getDominantOperation( matches, in );

      //-- there is no dominant so the call is ambiguous
      if ( dominant == null )
        throw newMethodAmbiguityException( operationName, argClasses );
        
      return dominant;
    } 
    catch ( ClassNotFoundException e ) 
    {
      throw newNoSuchMethodException( operationName, argClasses, e );
    }
  }
  
  /**
   * Differs from the single-result variant only in returning every match, not throwing, when none
   * dominates.
   */
  private static IOperation[] getOperations( IOperation[] operations, String operationName, Class[] argClasses, boolean async, boolean exact, boolean in )
    throws NoSuchMethodException
  {
    try 
    {
      IOperation[] matches = getOperations( operations, async, in, argClasses, exact, operationName );
      if ( matches.length == 1 )
        return matches;

      IOperation dominant = getDominantOperation( matches, in );

      //-- there is no dominant so all matches are returned
      if ( dominant == null )
        return matches;
        
      return new IOperation[] { dominant };
    } 
    catch ( ClassNotFoundException e ) 
    {
      throw newNoSuchMethodException( operationName, argClasses, e );
    }
  }

  /**
   * For example, matches f(Integer) and f(Number) give f(Integer), since Integer is assignable to
   * Number. By contrast, f(Integer,Object) and f(Object,Integer) give null because neither
   * dominates.
   */
  private static IOperation getDominantOperation( IOperation[] matches, boolean in )
    throws ClassNotFoundException
  {
    for ( int i=0; i<matches.length; i++ )
    {
      boolean dominant = true;
      Class[] classes = getArgClasses( matches[i], in );

      for ( int j=0; j<matches.length; j++ )
      {
        if ( i == j )
          continue;

        if ( !dominates( classes, getArgClasses( matches[j], in ) ))
        {
          dominant = false;
          break;
        }
      }

      if ( dominant )
        return matches[i];
    }

    return null;
  }

  /**
   * Assumes superclasses is at least as long as classes; callers pass arrays of equal length.
   * Empty arrays dominate trivially.
   */
  public static boolean dominates( Class[] classes, Class[] superclasses )
  {
    for ( int i=0; i<classes.length; i++ )
      if ( !superclasses[i].isAssignableFrom( classes[i] ))
        return false;

    return true;
  }

  /**
   * Throws NoSuchMethodException rather than returning an empty array, so callers never see zero
   * matches.
   */
  private static IOperation[] getOperations( IOperation[] operations, boolean async, boolean in, Class[] argClasses, boolean exact, String operationName )
    throws ClassNotFoundException, NoSuchMethodException
  {
    IOperation[] matches = new IOperation[0];
    for ( int i=0; i<operations.length; i++ )
    {
      if ( operations[i].isAsync() == async )
      {
        Class[] classes = getArgClasses( operations[i], in );
        if ( matches( classes, argClasses, exact ))
          matches = (IOperation[]) ArrayUtil.addElement( matches, operations[i] );
      }
    }

    if ( matches.length == 0 )
      throw newNoSuchMethodException( operationName, argClasses );
    else
      return matches;
  }
  
  /**
   * A position passes when the Reflect test succeeds in either direction, so which side is
   * declared and which is actual does not matter.
   */
  private static boolean matches( Class[] classes, Class[] argClasses0, boolean exact )
  {
    if ( argClasses0.length != classes.length )
      return false;
    
    if ( exact )
    {
      for ( int i=0; i<argClasses0.length; i++ )
      {
        Class type0 = classes[i];
        Class type1 = argClasses0[i];
      
        if (!Reflect.matchesExactly( type1, type0 ) && !Reflect.matchesExactly( type0, type1 ))
          return false;
      }
    } else
    {
      for ( int i=0; i<argClasses0.length; i++ )
      {
        Class type0 = classes[i];
        Class type1 = argClasses0[i];
      
        if (!Reflect.matchesLoosely( type1, type0 ) && !Reflect.matchesLoosely( type0, type1 ))
          return false;
      }
    }
    
    return true;
  }
  
  private static Class[] getArgClasses( IOperation operation, boolean in )
    throws ClassNotFoundException
  {
    return in ? operation.getInArgClasses() : operation.getArgClasses();
  }

  /**
   * Ignores async and types. p counts operations with numArgs in-arguments and k keeps the last
   * one's index. For example, counts 1,2,2 give ambiguity for 2, the first operation for 1 and
   * NoSuchMethodException for 3.
   */
  public static IOperation getOperation( IOperation[] operations, String operationName, int numArgs )
    throws NoSuchMethodException
  {
    int k = -1;
    int p = 0;

    for ( int i=0; i<operations.length; i++ )
    {
      if ( operations[i].getInArgCount() == numArgs )
      {
        k = i;
        p++;
      }
    }

    if ( p == 1 )
      return operations[k];
    else
    if ( p == 0 )
      throw newNoSuchMethodException( operationName, numArgs );
    else
      throw newMethodAmbiguityException( operationName, numArgs );
  }

  public static IOperation[] getOperationsWithExactArguments( IOperation[] operations, int numArgs, boolean async )
  {
    IOperation[] theOperations = new IOperation[0];
    for ( int i=0; i<operations.length; i++ )
      if ( operations[i].isAsync() == async && operations[i].getInArgCount() == numArgs )
        theOperations = (IOperation[]) ArrayUtil.addElement( theOperations, operations[i] );

    return theOperations;
  }

  /**
   * Equal counts are kept too, and candidate order is preserved.
   */
  public static IOperation[] getOperationsWithMoreArguments( IOperation[] operations, int numArgs, boolean async )
  {
    IOperation[] theOperations = new IOperation[0];
    for ( int i=0; i<operations.length; i++ )
      if ( operations[i].isAsync() == async && operations[i].getInArgCount() >= numArgs )
        theOperations = (IOperation[]) ArrayUtil.addElement( theOperations, operations[i] );

    return theOperations;
  }

  
  private static NoSuchMethodException newNoSuchMethodException( String operationName, int numArgs )
  {
    return new NoSuchMethodException( "could not find operation corresponding to "+getSignature(operationName,numArgs)+". log MAPPING events to check that client-side map files are being read." );
  }

  private static NoSuchMethodException newNoSuchMethodException( String operationName, Class[] argClasses )
  {
    return new NoSuchMethodException( "could not find operation corresponding to "+getSignature(operationName,argClasses)+". log MAPPING events to check that client-side map files are being read." );
  }

  private static NoSuchMethodException newNoSuchMethodException( String operationName, Class[] argClasses, Exception e )
  {
    return new NoSuchMethodException( "could not find operation corresponding to "+getSignature(operationName,argClasses)+": "+e );
  }

  private static MethodAmbiguityException newMethodAmbiguityException( String operationName, Class[] argClasses )
  {
    return new MethodAmbiguityException( "found more than one operation corresponding to "+getSignature(operationName,argClasses) );
  }

  private static MethodAmbiguityException newMethodAmbiguityException( String operationName, int numArgs )
  {
    return new MethodAmbiguityException( "found more than one operation corresponding to "+getSignature(operationName,numArgs) );
  }

  /**
   * For example, name "add" with Integer and a null class gives "add(java.lang.Integer,null)".
   */
  public static String getSignature( String operationName, Class[] argClasses )
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(operationName).append('(');
    for ( int i=0; i<argClasses.length; i++ )
    {
      if ( i > 0 )
        buffer.append( ',' );

      if ( argClasses[i] == null) 
        buffer.append("null");
      else
        buffer.append( argClasses[i].getName() );
    }
    buffer.append(')');
    return buffer.toString();
  }
  

  /**
   * For example, "add" with 2 gives "add(2 args)".
   */
  public static String getSignature( String operationName, int numArgs )
  {
    return operationName+"("+numArgs+" args)";
  }
}
