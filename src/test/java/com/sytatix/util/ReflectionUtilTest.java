/*
 * Checks ReflectionUtil: creating instances and calling methods by matching argument types,
 * detecting bean properties through getters and setters, copying compatible properties between
 * beans, finding a common superclass, casting arrays and formatting method signatures. Bean serves
 * as the fixture for the property tests.
 */
package com.sytatix.util;

import static com.sytatix.util.ReflectionUtil.*;
import static org.junit.Assert.*;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.TreeSet;

import org.junit.Test;

public class ReflectionUtilTest {

    /**
     * Only size has a getter and a setter of the same type. The label getter returns String but
     * its setter takes Object, and getClass adds a read-only class property.
     */
    public static class Bean {
        private int size;

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getLabel() {
            return "x";
        }

        public void setLabel(Object label) {
        }
    }

    @Test
    public void createAndInvokeByArgumentTypes() throws Exception {
        // The Integer 3 is expected to match ArrayList's int capacity constructor, which gives an
        // empty list.
        ArrayList<?> list = createInstance(ArrayList.class, new Object[] {3});
        // addAll is found from the runtime type of the argument, and its boolean result comes back
        // boxed as TRUE.
        assertEquals(Boolean.TRUE, executeMethod(list, "addAll", new Object[] {Arrays.asList(1)}));
        // Created by class name with list as its argument, the copy constructor must take list's
        // one element.
        assertEquals(1, ((ArrayList<?>) createInstance(ArrayList.class.getName(), new Object[] {list})).size());
        // A Long argument is expected to match no ArrayList constructor, and the failure is
        // wrapped in InstanceCreateException.
        assertThrows(InstanceCreateException.class, () -> createInstance(ArrayList.class, new Object[] {3L}));
        assertThrows(InstanceCreateException.class, () -> createInstance("no.such.Type", null));
        // A null argument is expected not to be matched to any add method, giving
        // NoSuchMethodException.
        assertThrows(NoSuchMethodException.class, () -> getMethodInstance(ArrayList.class, "add", new Object[] {null}));
    }

    @Test
    public void beanFields() throws Exception {
        // isGetter drops the "is" prefix and lowercases the next letter, so isEmpty gives "empty";
        // a method with a parameter gives null.
        assertEquals("empty", isGetter(ArrayList.class.getMethod("isEmpty")));
        assertNull(isGetter(ArrayList.class.getMethod("get", int.class)));
        // Only size is both readable and writable with one type.
        assertEquals("[size]", getDeclaredReadWriteFields(new Bean(), null).toString());
        // With size excluded, class and label remain readable. The TreeSet sorts them so the
        // string is stable.
        assertEquals("[class, label]", new TreeSet<String>(getDeclaredReadFields(Bean.class, Arrays.asList("size"))).toString());
        assertTrue(getDeclaredReadWriteFieldMethods(Bean.class, null, false).isEmpty());
        Bean source = new Bean();
        source.setSize(7);
        Bean copy = new Bean();
        // With size excluded, nothing is copied and copy keeps 0. With no exclusion list, size is
        // copied as 7.
        copyCompatibleFields(source, copy, Arrays.asList("size"));
        assertEquals(0, copy.getSize());
        copyCompatibleFields(source, copy, null);
        assertEquals(7, copy.getSize());
    }

    @Test
    public void typesAndArrays() throws Exception {
        // Integer and Long meet at Object with false, but at Number with true. With true,
        // ArrayList and LinkedList meet at AbstractList.
        assertEquals(Object.class, nearestCommonSuperClass(1, 2L, false));
        assertEquals(Number.class, nearestCommonSuperClass(1, 2L, true));
        assertEquals(AbstractList.class, nearestCommonSuperClass(ArrayList.class, LinkedList.class, true));
        // The array is cast by class name to String[]; an Integer among the elements is expected
        // to raise ClassCastException.
        assertEquals("a", ((String[]) castArray(new Object[] {"a"}, String.class.getName()))[0]);
        assertThrows(ClassCastException.class, () -> castArray(new Object[] {"a", 1}, String.class.getName()));
        // The signature uses simple class names and keeps the generic parameter type.
        assertEquals("boolean ArrayList.addAll(Collection<? extends E>)", getSignature(ArrayList.class.getMethod("addAll", Collection.class)));
    }
}
