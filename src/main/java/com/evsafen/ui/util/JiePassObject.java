package com.evsafen.ui.util;

/**
 * The objects handed from one screen or callback to the next, read back by position.
 */
public class JiePassObject {

    private final Object[] objects;

    public JiePassObject(Object... objects) {
        this.objects = objects == null ? new Object[0] : objects;
    }

    public boolean contains(int index) {
        return index >= 0 && index < objects.length && objects[index] != null;
    }

    public Object getObject(int index) {
        return contains(index) ? objects[index] : null;
    }

    public String getString(int index) {
        return contains(index) ? objects[index].toString() : "";
    }
}
