/* Stand-in for the GLUE SOAP runtime (not served by any registry): only what the project calls. */
package electric.util.array;

import java.lang.reflect.Array;

/**
 * Grows arrays, keeping their component type.
 */
public class ArrayUtil {

    public static Object[] addElements(Object[] array, Object[] elements) {
        Object[] result = (Object[]) Array.newInstance(array.getClass().getComponentType(), array.length + elements.length);
        System.arraycopy(array, 0, result, 0, array.length);
        System.arraycopy(elements, 0, result, array.length, elements.length);
        return result;
    }

    public static Object[] addElement(Object[] array, Object element) {
        Object[] one = (Object[]) Array.newInstance(array.getClass().getComponentType(), 1);
        one[0] = element;
        return addElements(array, one);
    }
}
