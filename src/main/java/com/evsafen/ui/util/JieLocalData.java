/*
 * Each change reads the whole file, edits the list in memory and writes it all back through save,
 * so nothing is cached between calls. toData turns an object into one JSON line of its public
 * non-static fields, and getDataList(Class) reverses that through reflection; contains and remove
 * match objects by comparing those lines as text. The file sits in the application's files
 * directory, found through JieActivity.currentActivity.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A list of entries kept in a file of the app's storage, one entry a line. An object is stored
 * as a JSON object of its public fields, so objects with the same field values are equal.
 */
public class JieLocalData {

    private final String fileName;

    public JieLocalData(String fileName) {
        this.fileName = fileName;
    }

    private File getFile() {
        // Resolved anew on every call, so a current activity must exist whenever data is read or
        // written.
        return new File(JieActivity.currentActivity.getApplicationContext().getFilesDir(), fileName);
    }

    public ArrayList<String> getDataList() {
        ArrayList<String> dataList = new ArrayList<>();
        try {
            // A missing file means an empty list; empty lines are skipped.
            if (getFile().exists()) {
                for (String line : Files.readAllLines(getFile().toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        dataList.add(line);
                    }
                }
            }
        } catch (IOException e) {
            JiePrint.print(e);
        }
        return dataList;
    }

    public <T> ArrayList<T> getDataList(Class<T> objectClass) {
        ArrayList<T> objectList = new ArrayList<>();
        for (String data : getDataList()) {
            try {
                JSONObject json = new JSONObject(data);
                // The class needs a no-argument constructor reflection can call; a line that fails
                // to parse or build is logged and left out.
                T object = objectClass.getDeclaredConstructor().newInstance();
                for (Field field : getFields(objectClass)) {
                    // Fields absent from the line keep the constructor's values.
                    if (json.has(field.getName())) {
                        field.set(object, json.get(field.getName()));
                    }
                }
                objectList.add(object);
            } catch (JSONException | ReflectiveOperationException e) {
                JiePrint.print(e);
            }
        }
        return objectList;
    }

    /**
     * Appends the text as given, not through toData, so contains or remove match it only if toData
     * yields that same text.
     */
    public void add(String data) {
        ArrayList<String> dataList = getDataList();
        dataList.add(data);
        save(dataList);
    }

    /**
     * Puts the object first in the list.
     */
    public void insert(Object object) {
        ArrayList<String> dataList = getDataList();
        dataList.add(0, toData(object));
        save(dataList);
    }

    public boolean contains(Object object) {
        return getDataList().contains(toData(object));
    }

    public void remove(Object object) {
        ArrayList<String> dataList = getDataList();
        // removeAll drops every equal line, so duplicates all go.
        dataList.removeAll(Collections.singleton(toData(object)));
        save(dataList);
    }

    public void swap(int i, int j) {
        ArrayList<String> dataList = getDataList();
        // Out-of-range indexes throw before save, leaving the file unchanged.
        Collections.swap(dataList, i, j);
        save(dataList);
    }

    private void save(ArrayList<String> dataList) {
        try {
            // Files.write with no options creates the file or truncates it first.
            Files.write(getFile().toPath(), dataList, StandardCharsets.UTF_8);
        } catch (IOException e) {
            JiePrint.print(e);
        }
    }

    private static String toData(Object object) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : getFields(object.getClass())) {
                json.put(field.getName(), field.get(object));
            }
        } catch (JSONException | IllegalAccessException e) {
            JiePrint.print(e);
        }
        return json.toString();
    }

    private static ArrayList<Field> getFields(Class<?> objectClass) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Field field : objectClass.getFields()) {
            // getFields also returns inherited public fields; static ones are left out so
            // constants are not stored.
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }
}
