package com.sytatix.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 * 
 * <pre>
 * ReflectionUtil provides a set of static methods for common reflection and introspection operations.
 * </pre>
 * 
 */
public abstract class ReflectionUtil {
    /**
     * Per-class accessor maps keyed by class name and class identity: one cache holds getter/setter pairs, the other
     * holds getters alone. Nothing here ever removes an entry.
     */
    private static final Map<String, Map<String, FieldAccessor>> readWriteFieldAccessorCacheMap = new ConcurrentHashMap<String, Map<String, FieldAccessor>>(256);
    private static final Map<String, Map<String, FieldAccessor>> readFieldAccessorCacheMap = new ConcurrentHashMap<String, Map<String, FieldAccessor>>(256);
    
    /**
     * Memoized results of getSignature, one per Method passed in. Nothing here removes an entry.
     */
    private static final Map<Method, String> METHODNAMES = new ConcurrentHashMap<Method, String>();

    /**
     * Selector values for getFieldAccessorCacheMap and createFieldAccessorMap. Any other value
     * raises AssertionFailedException.
     */
    private static final int READ_FIELD = 0;
    private static final int READ_WRITE_FIELD = 1;

    /***
     * 
     * <pre>
     * Search for a constructor whose parameters are compatible with the given constructor arguments.
     * The first constructor which meets the parameter criteria will be called with the supplied
     * arguments.  If no such constructor can be found an InstanceCreateException is thrown.
     * </pre>
     * 
     * @param <T>
     *            constructed instance type
     * @param theClass
     *            class to be constructed
     * @param constructorArguments
     *            arguments for the constructor
     * @return
     * @throws InstanceCreateException
     *             if something goes wrong
     */
    public static <T> T createInstance(Class<T> theClass, Object[] constructorArguments) throws InstanceCreateException {
        T theInstance = null;
        try {
            Class<?>[] constructorArgumentClasses = getArgumentClasses(constructorArguments);
            Constructor<T> theConstructor = getCompatibleConstructor(theClass, constructorArgumentClasses);
            theInstance = theConstructor.newInstance(constructorArguments);
        } catch (Exception e) {
            // Every failure is wrapped, including a missing constructor and an exception thrown by
            // the constructor itself, which arrives as InvocationTargetException in the cause.
            throw new InstanceCreateException("Could not create an instance of the specified class: " + theClass.getName(), e);
        }
        return theInstance;
    }

    /***
     * 
     * <pre>
     * Search for a constructor whose parameters are compatible with the given constructor arguments.
     * The first constructor which meets the parameter criteria will be called with the supplied
     * arguments.  If no such constructor can be found an InstanceCreateException is thrown.
     * </pre>
     * 
     * @param className
     *            name of class to be constructed
     * @param constructorArguments
     *            arguments for the constructor
     * @return constructed instance of className
     * @throws InstanceCreateException
     *             if something goes wrong
     */
    public static Object createInstance(String className, Object[] constructorArguments) throws InstanceCreateException {
        try {
            Class<?> theClass = Class.forName(className);
            return createInstance(theClass, constructorArguments);
        } catch (ClassNotFoundException e) {
            throw new InstanceCreateException("Could not find the specified class: " + className, e);
        }
    }

    /***
     * 
     * <pre>
     * Attempt to find a Constructor on a class which matches the specified types and can hence accept
     * values of those types as arguments. A null argument type matches any parameter type.
     * </pre>
     * 
     * @param cl
     *            class whose constructors are to be inspected
     * @param argTypes
     *            argument types which the constructor must be compatible with
     * @return
     * @throws NoSuchMethodException
     *             if no matching constructor can be located
     */
    @SuppressWarnings("unchecked")
    private static <T> Constructor<T> getCompatibleConstructor(Class<T> cl, Class<?>[] argTypes) throws NoSuchMethodException {
        Constructor<T> theConstructor = null;
        // getConstructors returns constructors in no particular order. When several are
        // compatible, which one is chosen is not defined.
        Constructor<?>[] constructors = cl.getConstructors();

        LOOP: for (int i = 0; i < constructors.length; i++) {
            Class<?>[] paramTypes = constructors[i].getParameterTypes();

            if (paramTypes == null || paramTypes.length == 0) {
                // if argTypes is not null then pass over this constructor
                if (argTypes == null || argTypes.length == 0) {
                    theConstructor = castConstructor(constructors[i], cl);
                    break;
                } else {
                    continue;
                }
            }
            if (argTypes == null || paramTypes.length != argTypes.length) {
                continue;
            }

            // only check argument assignability if both arrays are of equal length
            for (int j = 0; j < paramTypes.length; j++) {
                // A primitive parameter accepts its wrapper type. Arguments only ever arrive boxed
                // via getClass(), and isAssignableFrom alone would reject them.
                if (!checkPrimitives(paramTypes[j], argTypes[j])) {
                    // if the argument type is not null and can't be assigned to the parameter type
                    if ((argTypes[j] != null) && (!paramTypes[j].isAssignableFrom(argTypes[j]))) {
                        //something cannot be assigned
                        continue LOOP;
                    }
                }
            }
            theConstructor = (Constructor<T>) constructors[i];
            break;
        }

        if (theConstructor == null) {
            throw new NoSuchMethodException("Could not find the specified constructor for class: " + cl);
        }

        return theConstructor;
    }

    @SuppressWarnings("unchecked")
    private static <T> Constructor<T> castConstructor(Constructor<?> constructor, Class<T> clazz) {
        return (Constructor<T>) constructor;
    }

    /***
     * 
     * <pre>
     * Attempt to find a Method on a class which matches the specified types and can hence accept
     * values of those types as arguments. Null types are not supported in this version.
     * </pre>
     * 
     * @param cl
     *            class whose methods are to be inspected
     * @param methodName
     * @param argTypes
     *            argument types which the method must be compatible with
     * @return
     * @throws NoSuchMethodException
     *             if no matching method can be located
     */
    public static Method getCompatibleMethod(Class<?> cl, String methodName, Class<?>[] argTypes) throws NoSuchMethodException {
        Method theMethod = null;
        // Only public methods are searched, inherited ones included. The first compatible overload
        // wins, and its order is not defined.
        Method[] methods = cl.getMethods();

        LOOP: for (int i = 0; i < methods.length; i++) {
            if (!methods[i].getName().equals(methodName)) {
                continue;
            }
            Class<?>[] paramTypes = methods[i].getParameterTypes();

            if (paramTypes == null || paramTypes.length == 0) {
                // if argTypes is not null then pass over this method
                if (argTypes == null || argTypes.length == 0) {
                    theMethod = methods[i];
                    break;
                } else {
                    continue;
                }
            }

            if (argTypes == null || paramTypes.length != argTypes.length) {
                continue;
            }

            // only check argument assignability if both arrays are of equal length
            for (int j = 0; j < paramTypes.length; j++) {
                if (!checkPrimitives(paramTypes[j], argTypes[j])) {
                    // if the argument type is null or can't be assigned to the parameter type
                    if ((argTypes[j] == null) || (!paramTypes[j].isAssignableFrom(argTypes[j]))) {
                        continue LOOP;
                    }
                }
            }
            theMethod = methods[i];
            break;
        }

        if (theMethod == null) {
            throw new NoSuchMethodException("Could not find the specified method: " + methodName + " for class: " + cl.getName());
        }

        return theMethod;
    }

    /**
     * True only for a primitive parameter paired with its exact wrapper, such as int and Integer.
     * There is no widening, so Integer does not match a long parameter, and a null on either side
     * gives false.
     */
    public static boolean checkPrimitives(Class<?> parameterClass, Class<?> argumentClass) {

        if (parameterClass == null || argumentClass == null)
            return false;

        if (!parameterClass.isPrimitive()) {
            // if the parameter is not a primitive, then method will check assign compatible
            return false;
        }

        String p = parameterClass.getName();
        String a = argumentClass.getName();

        // check the if the primitive parameter has wrapper class 
        // argument. Autoboxing must have been applied
        if(p.equals(int.class.getName()) &&
           a.equals(Integer.class.getName())){ return true; }
        else if(p.equals(double.class.getName()) &&
                a.equals(Double.class.getName())){ return true; }                    
        else if(p.equals(long.class.getName()) &&
                a.equals(Long.class.getName())){ return true; }                  
        else if(p.equals(short.class.getName()) &&
                a.equals(Short.class.getName())){ return true; }
        else if(p.equals(char.class.getName()) &&
                a.equals(Character.class.getName())){ return true; }
        else if(p.equals(byte.class.getName()) &&
                a.equals(Byte.class.getName())){ return true; }
        else if(p.equals(float.class.getName()) &&
                a.equals(Float.class.getName())){ return true; }
        else if(p.equals(boolean.class.getName()) &&
                a.equals(Boolean.class.getName())){ return true; }
        else return false;       
    }
    
    /***
     * 
     * <pre>
     * This method executes a search on the specified source object given filter criteria to 
     * find appropriate get/set field mutator pair(s) to copy. It then copies the field source(s)
     * to the destination object.
     * </pre>
     * 
     * @param source
     * @param destination
     * @param excludeFields
     * @throws InvocationTargetException
     */
    public static void copyCompatibleFields(Object source, Object destination, List<String> excludeFields) throws InvocationTargetException {
        // getClass() is among these getters, but it is skipped unless the destination has a
        // setClass(Class).
        Method[] sourceMethods = source.getClass().getMethods();

        for (int i = 0; i < sourceMethods.length; i++) {
            Method sourceMethod = sourceMethods[i];
            String fieldName = isGetter(sourceMethod);

            if (fieldName != null && (excludeFields == null || !excludeFields.contains(fieldName))) {
                Class<?> returnClass = sourceMethod.getReturnType();

                try {
                    // check to see if the destination's class has a matching setter type
                    String setMethodName = getSetterName(fieldName);
                    // getMethod needs an exact parameter type match. A setter taking a supertype
                    // of the getter's return type is not used.
                    Method destMethod = destination.getClass().getMethod(setMethodName, returnClass);
                    // if there is a desination method with the supplier's return type
                    //invoke the updater
                    Object fieldSource = sourceMethod.invoke(source, (Object[]) null);
                    destMethod.invoke(destination, fieldSource);
                } catch (NoSuchMethodException ignore) {
                }
                catch (IllegalAccessException ignore) {
                }
            }
        }

    }

    /***
     * 
     * <pre>
     * Translate the given array of objects to a single dimension array of classes which correspond to
     * the actual types.  These classes are used for doing reflection operations.  It is valid 
     * for individual elements of objects to be null.
     * Note: only current implementation is that when arguments is null to return an array of classes of size 0.
     * </pre>
     * 
     * @param arguments
     * @return
     */
    public static Class<?>[] getArgumentClasses(Object[] arguments) {
        Class<?>[] constructorArgumentClasses = null;

        // A null array and an empty array both give zero argument types, and both select a
        // no-argument constructor or method.
        if (arguments == null) {
            constructorArgumentClasses = new Class[0];
        } else {
            constructorArgumentClasses = new Class[arguments.length];

            for (int i = 0; i < arguments.length; i++) {
                if (arguments[i] != null) {
                    constructorArgumentClasses[i] = arguments[i].getClass();
                } else {
                    // Null elements stay null; constructor lookup treats them as wildcards and
                    // method lookup rejects them.
                    constructorArgumentClasses[i] = null;
                }
            }
        }
        return constructorArgumentClasses;
    }

    /***
     * 
     * <pre>
     * Find a method on the specified class with the given method name and arguments. Note: this algorithm utilizes inheritence rules.
     * therefore when looking up a method which accepts a Number as an argument a Float class may be passed as the Float class
     * extends the Number class. The first compatible method found is returned.
     * </pre>
     * 
     * @param clazz
     * @param methodName
     * @param arguments
     * @return
     * @throws NoSuchMethodException
     */
    public static Method getMethodInstance(Class<?> clazz, String methodName, Object[] arguments) throws NoSuchMethodException {
        Class<?>[] argumentClasses = getArgumentClasses(arguments);
        return getCompatibleMethod(clazz, methodName, argumentClasses);
    }

    /***
     * 
     * <pre>
     * Execute the given method on the specified objet with the given argument values. 
     * 
     * NOTE: when passing an array of arguments if the array has no elements ie {} then no arguments are passed to the executed method. 
     * </pre>
     * 
     * @param obj
     * @param methodName
     * @param arguments
     * @return return object from the method which has been called on obj
     * @throws NoSuchMethodException
     * @throws IllegalAccessException
     * @throws InvocationTargetException
     */
    public static Object executeMethod(Object obj, String methodName, Object[] arguments) throws NoSuchMethodException, IllegalAccessException,
            InvocationTargetException {
        // Overloads are matched on the runtime classes of the arguments, not on declared types.
        Method m = getMethodInstance(obj.getClass(), methodName, arguments);
        return m.invoke(obj, arguments);
    }

    /***
     * 
     * <pre>
     * A wrapper for Object arrays to be cast to Class Arrays. 
     * </pre>
     * 
     * @param source
     * @param className
     * @return
     * @throws ClassNotFoundException
     * @throws ClassCastException
     *             if one of the items in the list cannot be cast to the specified class
     */
    public static Object castArray(Object[] source, String className) throws ClassNotFoundException, ClassCastException {
        if (source == null)
            return null;

        Class<?> arrayClass = Class.forName(className);
        // Builds an array of the named component type, so the result can be cast to, for example,
        // String[] where the source was Object[].
        Object ret = Array.newInstance(arrayClass, source.length);

        for (int i = 0; i < source.length; i++) {
            Object o = source[i];

            // A null element is not an instance of any class, so a null anywhere in source raises
            // ClassCastException.
            if (!arrayClass.isInstance(o)) {
                throw new ClassCastException("Could not cast object at array position [" + i + "] to " + className + ". Object was of type: "
                        + (o == null ? "null" : o.getClass().getName()));
            }

            Array.set(ret, i, o);
        }

        return ret;
    }

    /***
     * 
     * <pre>
     * Are the two objects referring to objects of the same class?
     * </pre>
     * 
     * @param o1
     * @param o2
     * @return true if the two are of the same class, false otherwise
     */
    public static boolean sameType(Object o1, Object o2) {
        if (o1 == null && o2 == null)
            return true;
        else if (o1 == null || o2 == null)
            return false;

        //classes will be equal if an instance of class is possible for both which 
        //infers that one extends or is the same class as the other
        return o1.getClass().isInstance(o2) && o2.getClass().isInstance(o1);
    }

    public static <A, B> boolean sameClasses(Class<A> c1, Class<B> c2) {
        if (c1 == null && c2 == null)
            return true;
        else if (c1 == null || c2 == null)
            return false;

        //classes will be equal if an instance of class is possible for both which 
        //infers that one extends or is the same class as the other
        return c1.isAssignableFrom(c2) && c2.isAssignableFrom(c1);
    }


    public static Collection<String> getDeclaredReadWriteFields(Object declarator, Collection<String> excludeFields) {
        Map<String, FieldAccessor> methods = getDeclaredReadWriteFieldMethods(declarator, excludeFields, true);
        return methods.keySet();
    }
    
    private static Map<String, FieldAccessor> getFieldAccessorMapFromCache(Class<?> declaringClass, int readWriteState){
        Map<String, Map<String, FieldAccessor>> m = getFieldAccessorCacheMap(readWriteState);
        return m.get(cacheKey(declaringClass));        
    }

    private static String cacheKey(Class<?> declaringClass) {
        return declaringClass.getName() + '@' + Integer.toHexString(System.identityHashCode(declaringClass));
    }
    private static Map<String, Map<String, FieldAccessor>> getFieldAccessorCacheMap(int readWriteState){

        Map<String, Map<String, FieldAccessor>> m = null;
        
        switch (readWriteState) {
        case READ_FIELD:
            m = readFieldAccessorCacheMap;
            break;
        case READ_WRITE_FIELD:
            m = readWriteFieldAccessorCacheMap;
            break;
        default :
            throw new AssertionFailedException("Unexpected readWriteState: " + readWriteState);
        }

        return m;
    }
    
    private static void storeFieldAccessorMapInCache(Class<?> declaringClass, Map<String, FieldAccessor> fieldAccessorMap, int readWriteState){
        Map<String, Map<String, FieldAccessor>> m = getFieldAccessorCacheMap(readWriteState);
        m.put(cacheKey(declaringClass), fieldAccessorMap);
    }

    /***
     * 
     * <pre>
     * Get a list of Field Setter and Getter methods for the given declarator. 
     * An include or exclude set may be specified to filter the returned map.
     * </pre>
     * 
     * @param declarator
     * @param fields
     * @param exclude
     * @return
     */
    public static Map<String, FieldAccessor> getDeclaredReadWriteFieldMethods(Object declarator, Collection<String> fields, boolean exclude) {
        return getDeclaredFieldMethods(declarator, exclude, fields, READ_WRITE_FIELD);
    }
    
    private static Map<String, FieldAccessor> getDeclaredFieldMethods(Object declarator, boolean exclude, Collection<String> fields, int readWriteState) {
        if (declarator == null)
            return new HashMap<String, FieldAccessor>(3);

        Class<?> declaringClass = null;
        // A Class argument is inspected directly; any other object is inspected through its
        // runtime class.
        if (declarator instanceof Class<?>) {
            declaringClass = (Class<?>) declarator;
        } else {
            declaringClass = declarator.getClass();
        }

        Map<String, FieldAccessor> fieldAccessorMap = getFieldAccessorMapFromCache(declaringClass, readWriteState);
        
        // Concurrent callers may each build the map; the later put replaces the earlier one with a
        // map built from the same methods.
        if (fieldAccessorMap == null){
            fieldAccessorMap = createFieldAccessorMap(declaringClass, readWriteState);
            storeFieldAccessorMapInCache(declaringClass, fieldAccessorMap, readWriteState);
        }
        
        // With exclude set and no field list, the cached map itself is returned, so callers must
        // not modify it or the getDeclared*Fields key sets. Every other path returns a fresh copy.
        Map<String, FieldAccessor> ret = fieldAccessorMap;
        if (exclude) {
            if (fields != null) {
                ret = new HashMap<String, FieldAccessor>(fieldAccessorMap);
                ret.keySet().removeAll(fields);
            }
        } else {
            if (fields != null) {
                ret = new HashMap<String, FieldAccessor>(fieldAccessorMap);
                ret.keySet().retainAll(fields);
            } else {
                // Include mode without a field list selects nothing, so it yields an empty map.
                ret = new HashMap<String, FieldAccessor>(3);
            }
        }
        return ret;
    }

    private static Map<String, FieldAccessor> createFieldAccessorMap(Class<?> declaringClass, int readWriteState) {
        Map<String, FieldAccessor> ret = new HashMap<String, FieldAccessor>(32);
        Method[] methods = declaringClass.getMethods();

        for (int i = 0; i < methods.length; i++) {
            Method getter = methods[i];
            String fieldName = isGetter(getter);
            
            if (fieldName != null && Modifier.isPublic(getter.getModifiers())) { 
                if (readWriteState == READ_WRITE_FIELD){
                    Class<?> returnClass = getter.getReturnType();
                    try {
                        String setMethodName = getSetterName(fieldName);
                        // The setter must take exactly the getter's return type. A getter without
                        // such a public setter is left out of the read-write map.
                        Method setter = declaringClass.getMethod(setMethodName, returnClass);
                        if (Modifier.isPublic(setter.getModifiers())) { 
                            ret.put(fieldName, new FieldAccessor(fieldName, setter, getter));
                        }
                    } catch (NoSuchMethodException ignore) {
                    }                    
                }else if(readWriteState == READ_FIELD){
                    // Read-only entries carry no setter. getClass() also qualifies as a getter
                    // here, so a "class" entry appears.
                    ret.put(fieldName, new FieldAccessor(fieldName, null, getter));
                }else{
                    throw new AssertionFailedException("Unexpected readWriteField state supplied: " + readWriteState);
                }
            }
        }

        return ret;
    }

    /***
     * 
     * <pre>
     * Indicates if the supplied method is a getter to a field. 
     * If it is then the method will return the field name otherwise null will be returned.
     * A method is a getter if
     * 1. It has no method parameters and has a return type AND 
     * 2. the method starts with 'get' OR
     * 3. the method starts with 'is' and the return type is a Boolean or boolean it is a getter method. 
     * Given both (2) and (3) the method's name with "get" or "is" prefix stripped out should be a valid
     * field on the class
     * </pre>
     * 
     * @param getter
     * @return
     */
    public static String isGetter(Method getter) {
        String getterName = getter.getName();
        String fieldName = null;

        try {
            // The length checks keep getFieldName from reading past the prefix, so its
            // NoSuchFieldException cannot occur here.
            if (getter.getParameterTypes().length == 0) {
                // a bare "get" or "is" has no field name after the prefix
                if (getterName.startsWith("get") && getterName.length() > 3) {
                    fieldName = getFieldName(getterName);
                } else if (getterName.startsWith("is") && getterName.length() > 2
                        && (sameClasses(java.lang.Boolean.class, getter.getReturnType())
                                || sameClasses(boolean.class, getter.getReturnType()))) {
                    fieldName = getFieldName(getterName);
                }
            }
        } catch (NoSuchFieldException e) {
            throw new AssertionFailedException("Unexpected exception thrown: getterName should be valid", e);
        }

        return fieldName;
    }

    /***
     * 
     * <pre>
     * Indicates if the supplied method is a setter to a field. 
     * If it is then the method will return the field name otherwise null will be returned.
     * A method is a setter if
     * 1. It only has one parameter
     * 2. the method starts with set
     * 3. the return type is void
     * Given rules 1-3 the method's name with "set" prefix stripped out should be a valid field on
     * the class.
     * </pre>
     * 
     * @param setter
     * @return
     */
    public static String isSetter(Method setter) {
        String setterName = setter.getName();
        String fieldName = null;

        try {
            if (setter.getParameterTypes().length == 1) {
                if (setterName.startsWith("set") && setterName.length() > 3 && setter.getReturnType() == void.class) {
                    fieldName = getFieldName(setterName);
                }
            }
        } catch (NoSuchFieldException e) {
            throw new AssertionFailedException("Unexpected exception thrown: setterName should be valid", e);
        }

        return fieldName;
    }

    public static Collection<String> getDeclaredReadFields(Object declarator, Collection<String> excludeFields) {
        Map<String, FieldAccessor> methods = getDeclaredReadFieldMethods(declarator, excludeFields, true);
        return methods.keySet();
    }

    /***
     * 
     * <pre>
     * Get a list of Field Getter methods for the given declarator. 
     * An include or exclude set may be specified to filter the returned map.
     * </pre>
     * 
     * @param declarator
     * @param fields
     * @param exclude
     * @return
     */
    public static Map<String, FieldAccessor> getDeclaredReadFieldMethods(Object declarator, Collection<String> fields, boolean exclude) {
        return getDeclaredFieldMethods(declarator, exclude, fields, READ_FIELD);
    }

    /***
     * 
     * <pre>
     * Give a field name return the name of the corresponding set method. 
     * </pre>
     * 
     * @param fieldName
     * @return
     */
    public static String getSetterName(String fieldName) {
        // Inverse of getFieldName for "set" names. Example: "fooBar" gives "setFooBar" and "uRL"
        // gives "setURL". An empty name throws StringIndexOutOfBoundsException.
        return "set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    /***
     * 
     * <pre>
     * Give a getter or setter name strip out the leading set, get or is and return the field name.
     * </pre>
     * 
     * sets, gets and is* are the only scenarios considered
     * 
     * @param getterOrSetter
     * @return
     * @throws NoSuchFieldException
     *             if the supplied method does not start with get, set or is
     */
    public static String getFieldName(String getterOrSetter) throws NoSuchFieldException {
        if (getterOrSetter.startsWith("set") || getterOrSetter.startsWith("get")) {
            // Lower-cases only the first character after the prefix. Example: "getFooBar" gives
            // "fooBar", "isActive" gives "active" and "getURL" gives "uRL".
            return getterOrSetter.substring(3, 4).toLowerCase() + getterOrSetter.substring(4);
        }else if(getterOrSetter.startsWith("is")){
            return getterOrSetter.substring(2, 3).toLowerCase() + getterOrSetter.substring(3);
        }

        throw new NoSuchFieldException();
    }

    /***
     * 
     * <pre>
     * Give a field name return the name of the corresponding get method. 
     * </pre>
     * 
     * @param fieldName
     * @return
     */
    public static String getGetterName(String fieldName) {
        // Example: "fooBar" gives "getFooBar". An empty name throws
        // StringIndexOutOfBoundsException.
        return "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    /***
     * 
     * <pre>
     * Give a field name return the name of the corresponding boolean get method.
     * </pre>
     * 
     * @param fieldName
     * @return
     */
    public static String getBooleanGetterName(String fieldName) {
        // Example: "active" gives "isActive".
        return "is" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }

    /***
     * 
     * <pre>
     * Determines the nearest common base class that exists between the 2 objects passed.
     * </pre>
     * 
     * @param obj1
     * @param obj2
     * @param allowAbstract
     * @return
     */
    public static Class<?> nearestCommonSuperClass(Object obj1, Object obj2, boolean allowAbstract) {
        Class<?> class1 = obj1.getClass();
        Class<?> class2 = obj2.getClass();

        // Both superclass chains climb one step per pass. When the first of them reaches a shared
        // ancestor, the other is still at or below it, so the first ancestor found is the nearest.
        // Example: Integer and Long meet at Number; with allowAbstract false, Number is skipped
        // because it is abstract, and Object is returned.
        while (true) {
            if (class1.isAssignableFrom(class2)) {
                if (!allowAbstract && Modifier.isAbstract(class1.getModifiers())) {
                    // continue loop
                } else
                    return class1;
            } else {
                if (class2.isAssignableFrom(class1)) {
                    if (!allowAbstract && Modifier.isAbstract(class2.getModifiers())) {
                        // continue loop
                    } else
                        return class2;
                }
            }

            class1 = class1.getSuperclass();
            class2 = class2.getSuperclass();
        }
    }

    public static <T> Class<? extends T> nearestCommonSuperClass(Class<? extends T> class1, Class<? extends T> class2, boolean allowAbstract) {
        while (true) {
            if (class1.isAssignableFrom(class2)) {
                if (!allowAbstract && Modifier.isAbstract(class1.getModifiers())) {
                    // continue loop
                } else
                    return class1;
            } else {
                if (class2.isAssignableFrom(class1)) {
                    if (!allowAbstract && Modifier.isAbstract(class2.getModifiers())) {
                        // continue loop
                    } else
                        return class2;
                }
            }

            class1 = (Class<? extends T>) class1.getSuperclass();
            class2 = (Class<? extends T>) class2.getSuperclass();
        }
    }

    /***
     * 
     * <pre>
     * Create a new java.lang array of the given class and size.  
     * If the clazz variable is null then the <b>size</b> variable will be used to create an array of objects of the 
     * given size. It is valid to have a size of 0.
     * </pre>
     * 
     * @param <T>
     * @param clazz
     *            the array type
     * @param size
     * @return
     * @throws IllegalArgumentException
     *             if size is less than 0
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] newArray(Class<T> clazz, int size) {
        if (size < 0)
            throw new IllegalArgumentException("size must be 0 or greater, was " + size);
        if (clazz == null)
            return (T[]) new Object[size];
        return (T[]) Array.newInstance(clazz, size);
    }

    public static String getSignature(Method method) {
        String signature = METHODNAMES.get(method);

        if (signature == null) {
            StringBuilder sb = new StringBuilder();
            Type genRetType = method.getGenericReturnType();
            //The return type can be generic
            sb.append(getShortName((genRetType instanceof Class) ? ((Class<?>) genRetType).getSimpleName() : genRetType.toString())).append(' ');
            sb.append(method.getDeclaringClass().getSimpleName()).append('.');
            sb.append(method.getName()).append('(');
            //Parameters can be generic as well
            Type[] params = method.getGenericParameterTypes();

            for (int j = 0; j < params.length; j++) {
                sb.append(getShortName((params[j] instanceof Class) ? ((Class<?>) params[j]).getSimpleName() : params[j].toString()));
                if (j < (params.length - 1))
                    sb.append(',');
            }
            sb.append(')');
            signature = sb.toString();
            // Two threads may build the same signature at once; either write leaves an identical
            // string.
            METHODNAMES.put(method, signature);
        }

        return signature;
    }

    public static String getShortName(String typeDef) {
        StringBuilder sb = new StringBuilder(typeDef);
        int sbLen = sb.length();
        int next, beginPackage;
        int start = sbLen;

        // Strips package prefixes from every dotted name, scanning right to left, so generic
        // arguments are shortened too. Example: "java.util.List<java.lang.String>" becomes
        // "List<String>". Each pass deletes the identifier run before the last dot plus the dot,
        // then resumes at the character that ended the run.
        while (start > 0 && (next = sb.lastIndexOf(".", start)) >= 0) {
            //we found the first fully qualified package name substring
            for (beginPackage = next - 1; beginPackage >= 0 && Character.isJavaIdentifierPart(sb.charAt(beginPackage)); beginPackage--)
                ;
            //the beginPackage variable is pased the "(" or ","
            sb.delete(beginPackage + 1, next + 1);

            //set the start to one past where the namespace started
            start = beginPackage;
        }

        return sb.toString();
    }
}
