package com.sytatix.userxs.common.api.naming;

import com.sytatix.util.StringUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * Object types have a model (javabean) class, a VO/value object class and an interface class. This helper
 * converts between their class names and checks classes against expected super classes.
 */
public class ObjectClasses {

    /**
     * Naming convention: x.value.FooVO, x.interfaces.Foo and x.model.FooImpl all name the same
     * type. Every conversion below reads these fields at call time.
     */
    public static String VALUE_SUFFIX = "VO";
    public static String VALUE_PACKAGE_IDENTIFIER = ".value.";
    public static String INTERFACE_PACKAGE_IDENTIFIER = ".interfaces.";

    public static String MODEL_SUFFIX = "Impl";
    public static String MODEL_PACKAGE_IDENTIFIER = ".model.";

    /**
     * Class.getName for an object array gives [Lpkg.Foo; and only this trailing ; is stripped and
     * restored, so the [L prefix passes through unchanged.
     */
    private static final String ARRAY_CLASS_SUFFIX = ";";
    /**
     * Maps a class name to the superclass names it has already passed. Only successful checks are
     * added, and entries are never removed.
     */
    private static Map<String, Collection<String>> allSuperClasses = new TreeMap<String, Collection<String>>();


    /**
     * Determine the interface class name from the supplied value or model class name. e.g. value: com.example.xs.value.XsVO is
     * converted to interface: com.example.xs.interfaces.Xs
     *
     * @param value
     * @return
     */
    public static String getImplementedInterfaceName(String value) throws InvalidClassException {

        // check array type
        int pos = value.indexOf(VALUE_PACKAGE_IDENTIFIER);
        // A null name throws NullPointerException at indexOf. Example:
        // [Lcom.example.xs.value.XsVO; loses its ; here, becomes [Lcom.example.xs.interfaces.Xs,
        // and gets the ; back in correctClassName.
        boolean isArrayClass = isArrayClass(value);
        if (isArrayClass) {
            value = value.substring(0, value.length() - ARRAY_CLASS_SUFFIX.length());
        }

        String interfaceName = null;
        // Markers are tried in the order value, model, interfaces, so a name holding more than one
        // marker follows the first matching branch.
        if (pos >= 0) {
            if (!value.endsWith(VALUE_SUFFIX)) {
                throw new InvalidClassException("Invalid value className supplied, should end with '" + VALUE_SUFFIX + "'");
            }
            interfaceName = StringUtils.replaceOnce(value, VALUE_PACKAGE_IDENTIFIER, INTERFACE_PACKAGE_IDENTIFIER);
            // Drops the two-character VO, so com.example.xs.interfaces.XsVO becomes
            // com.example.xs.interfaces.Xs.
            interfaceName = interfaceName.substring(0, interfaceName.length() - VALUE_SUFFIX.length());
            return ObjectClasses.correctClassName(interfaceName, isArrayClass);
        }

        pos = value.indexOf(MODEL_PACKAGE_IDENTIFIER);
        if (pos >= 0) {
            if (!value.endsWith(MODEL_SUFFIX)) {
                throw new InvalidClassException("Invalid value className supplied, should end with '" + MODEL_SUFFIX + "'");
            }
            interfaceName = StringUtils.replaceOnce(value, MODEL_PACKAGE_IDENTIFIER, INTERFACE_PACKAGE_IDENTIFIER);
            interfaceName = interfaceName.substring(0, interfaceName.length() - MODEL_SUFFIX.length());
            return ObjectClasses.correctClassName(interfaceName, isArrayClass);
        }

        pos = value.indexOf(INTERFACE_PACKAGE_IDENTIFIER);
        if (pos >= 0) {
            // An interface name is returned as is, with no suffix check.
            return ObjectClasses.correctClassName(value, isArrayClass);
        }

        // Names without any of the three package markers, such as java.lang.String, cannot be
        // mapped and end here.
        throw new InvalidClassException("Invalid class name supplied: could not determine interface class name. Class was: " + value);
    }

    private static String correctClassName(String className, boolean isArrayClass) {
        return isArrayClass ? className + ARRAY_CLASS_SUFFIX : className;
    }

    private static boolean isArrayClass(String

                                                className) {
        return className.endsWith(ARRAY_CLASS_SUFFIX);
    }

    /**
     * Determine the model class name from the supplied interface or value class name. e.g. value: com.example.xs.value.XsVO is
     * converted to model: com.example.xs.model.XsImpl
     *
     * @param value
     * @return
     */
    public static String getModelClassName(String value) throws InvalidClassException {

        // check array type
        int pos = value.indexOf(INTERFACE_PACKAGE_IDENTIFIER);
        // Here the interface marker is tried first, then value, then model, unlike
        // getImplementedInterfaceName.
        boolean isArrayClass = isArrayClass(value);
        if (isArrayClass) {
            value = value.substring(0, value.length() - ARRAY_CLASS_SUFFIX.length());
        }

        // convert..

        String modelClassName = null;
        if (pos >= 0) {
            // An interface name needs no suffix check: com.example.xs.interfaces.Xs becomes
            // com.example.xs.model.XsImpl.
            modelClassName = StringUtils.replaceOnce(value, INTERFACE_PACKAGE_IDENTIFIER, MODEL_PACKAGE_IDENTIFIER) + MODEL_SUFFIX;
            return ObjectClasses.correctClassName(modelClassName, isArrayClass);
        }

        pos = value.indexOf(VALUE_PACKAGE_IDENTIFIER);
        if (pos >= 0) {
            // check suffix
            if (!value.endsWith(VALUE_SUFFIX)) {
                throw new InvalidClassException("Invalid value className supplied, should end with '" + VALUE_SUFFIX + "'");
            }

            // strip value package & suffix andd attach implementation component
            modelClassName = StringUtils.replaceOnce(value, VALUE_PACKAGE_IDENTIFIER, MODEL_PACKAGE_IDENTIFIER);
            // VO is removed and Impl appended: com.example.xs.model.XsVO becomes
            // com.example.xs.model.XsImpl.
            modelClassName = modelClassName.substring(0, modelClassName.length() - VALUE_SUFFIX.length()) + MODEL_SUFFIX;
            return ObjectClasses.correctClassName(modelClassName, isArrayClass);
        }

        pos = value.indexOf(MODEL_PACKAGE_IDENTIFIER);
        if (pos >= 0) {
            if (!value.endsWith(MODEL_SUFFIX)) {
                throw new InvalidClassException("Invalid model className supplied, should end with '" + MODEL_SUFFIX + "'");
            }
            // A model name is returned unchanged once its Impl suffix is confirmed.
            return ObjectClasses.correctClassName(value, isArrayClass);
        }

        throw new InvalidClassException("Invalid class name supplied: could not determine model class name. Class was: " + value);
    }

    /**
     * Determine the value object classname from the supplied model or interface class name, i.e. if XsImpl or Xs is
     * supplied, XsVO will be returned.
     *
     * @param value
     * @return
     * @throws InvalidClassException
     */
    public static String getValueClassName(String value) throws InvalidClassException {

        // check array type
        int pos = value.indexOf(INTERFACE_PACKAGE_IDENTIFIER);
        boolean isArrayClass = isArrayClass(value);
        if (isArrayClass) {
            value = value.substring(0, value.length() - ARRAY_CLASS_SUFFIX.length());
        }

        String valueClassName = null;
        if (pos >= 0) {
            // com.example.xs.interfaces.Xs becomes com.example.xs.value.XsVO, with no suffix check
            // on the input.
            valueClassName = StringUtils.replaceOnce(value, INTERFACE_PACKAGE_IDENTIFIER, VALUE_PACKAGE_IDENTIFIER) + VALUE_SUFFIX;
            return ObjectClasses.correctClassName(valueClassName, isArrayClass);
        }

        pos = value.indexOf(MODEL_PACKAGE_IDENTIFIER);
        if (pos >= 0) {
            // check suffix
            if (!value.endsWith(MODEL_SUFFIX)) {
                throw new InvalidClassException("Invalid value className supplied, should end with '" + MODEL_SUFFIX + "'");
            }

            // strip model package & suffix and attach value component
            valueClassName = StringUtils.replaceOnce(value, MODEL_PACKAGE_IDENTIFIER, VALUE_PACKAGE_IDENTIFIER);
            // Impl is four characters: com.example.xs.value.XsImpl becomes
            // com.example.xs.value.XsVO.
            valueClassName = valueClassName.substring(0, valueClassName.length() - MODEL_SUFFIX.length()) + VALUE_SUFFIX;
            return ObjectClasses.correctClassName(valueClassName, isArrayClass);
        }

        pos = value.indexOf(VALUE_PACKAGE_IDENTIFIER);
        if (pos >= 0) {
            // check suffix
            if (!value.endsWith(VALUE_SUFFIX)) {
                throw new InvalidClassException("Invalid value className supplied, should end with '" + VALUE_SUFFIX + "'");
            }
            return ObjectClasses.correctClassName(value, isArrayClass);
        }

        throw new InvalidClassException("Invalid class name supplied: could not determine value class name. Class was: " + value);

    }

    /**
     * Returns the atomic portion of the objectclassname provided. For example, if provided
     * value defect.Defect, Defect will be returned.
     *
     * @param objectClassName
     * @return
     */
    public static String getAtomicClassName(String objectClassName) {
        int pos = objectClassName.lastIndexOf(".");
        String atomicClassName = objectClassName;
        // The length test always holds once a dot is found, so a trailing dot yields an empty
        // string. With no dot, the whole name is returned. Example: defect.Defect gives Defect.
        if (pos != -1 && objectClassName.length() > pos) {
            atomicClassName = atomicClassName.substring(pos + 1);
        }
        return atomicClassName;

    }

    /**
     * Checks that the supplied class is assignable to the given super class and returns it as a subclass of it.
     * <p>
     * Successful checks are cached per class, so later checks for the same pair only look up the cache.
     */
    public static synchronized <T> Class<? extends T> checkValidClass(Class<?> classToCheck,
                                                         Class<T> superClass) throws InvalidClassException {

        // Keyed by class name. A miss starts a fresh set, which is stored only after the
        // assignability check passes.
        Collection<String> superClasses = allSuperClasses.get(classToCheck.getName());
        if (superClasses == null) {
            superClasses = new HashSet<String>();
        }

        if (!superClasses.contains(superClass.getName())) {
            // Failed checks are not cached, so a bad class is checked and rejected again on every
            // call.
            if (!superClass.isAssignableFrom(classToCheck)) {
                throw new InvalidClassException("The supplied class should be an instance of " + superClass.getName());
            }
            superClasses.add(superClass.getName());
            synchronized (allSuperClasses) {
                allSuperClasses.put(classToCheck.getName(), superClasses);
            }
        }
        // Cannot throw ClassCastException here, since assignability was either just checked or
        // recorded earlier.
        return classToCheck.asSubclass(superClass);
    }

    /**
     * Loads the class with the supplied name and checks that it is assignable to the given super class.
     *
     * @see #checkValidClass(Class, Class)
     */

    public static <T> Class<? extends T> checkValidClass(String classNameToCheck,
                                                         Class<T> superClass) throws InvalidClassException {
        Class<?> classToCheck = null;
        try {
            // An empty name is rejected before Class.forName. This exception passes through the
            // catch, which handles only ClassNotFoundException.
            if (StringUtils.isEmpty(classNameToCheck)) {
                throw new InvalidClassException("No class name supplied");
            }
            // Class.forName uses this class's own loader and initializes the loaded class, so its
            // static initializers run here.
            classToCheck = Class.forName(classNameToCheck);
        } catch (ClassNotFoundException e) {
            throw new InvalidClassException("The supplied class '" + classNameToCheck + "' could not be found");
        }
        return checkValidClass(classToCheck, superClass);
    }

}
