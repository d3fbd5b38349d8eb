/*
 * List helpers: copying an array, finding an element by a public field through reflection, and
 * swapping two places.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class JieArrayListTools {

    public static <T> ArrayList<T> arrayToList(T[] array) {
        // Copying makes the list growable; Arrays.asList alone is fixed-size.
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * The first object whose public field key equals value, or null.
     */
    public static Object getObjectByKey(String key, Object value, ArrayList<?> list) {
        for (Object object : list) {
            try {
                // value.equals compares boxed types too: Integer 5 does not match a Long field
                // holding 5.
                if (value.equals(object.getClass().getField(key).get(object))) {
                    return object;
                }
            } catch (ReflectiveOperationException e) {
                JiePrint.print(e);
            }
        }
        return null;
    }

    public static void swap(ArrayList<?> list, int i, int j) {
        Collections.swap(list, i, j);
    }
}
