// Stand-in for the Realm local store, whose served library holds only Android native code that the JVM
// cannot load: a small in-memory store, one for each database file, with the members this app calls.
package io.realm;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    private static File directory;
    private final Map<Class<?>, List<Object>> store;
    private boolean inTransaction;

    private Realm(Map<Class<?>, List<Object>> store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        if (directory == null) {
            throw new IllegalStateException("Call Realm.init(Context) before using Realm");
        }
        String path = new File(directory, configuration.name).getPath();
        // Each call gives a new Realm with its own transaction flag over the shared lists, while
        // Realm caches one instance per thread and configuration.
        return new Realm(STORES.computeIfAbsent(path, p -> new HashMap<>()));
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(this, type);
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /** A new object whose @PrimaryKey field holds primaryKey; a key already stored is refused. */
    public <E extends RealmObject> E createObject(Class<E> type, Object primaryKey) {
        checkInTransaction();
        Field key = null;
        for (Field field : fieldsOf(type)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) key = field;
        }
        if (key == null) {
            throw new IllegalArgumentException(type.getSimpleName() + " has no primary key");
        }
        if (where(type).equalTo(key.getName(), primaryKey).findFirst() != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + primaryKey);
        }
        try {
            // The object is a plain instance stored as it is, so later changes to its fields need
            // no transaction here, while Realm throws when a managed object is changed outside
            // one.
            E object = type.getDeclaredConstructor().newInstance();
            key.set(object, primaryKey);
            objects(type).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    List<Object> objects(Class<?> type) {
        return store.computeIfAbsent(type, t -> new ArrayList<>());
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction");
        }
    }

    static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Object valueOf(Object object, String fieldName) {
        for (Field field : fieldsOf(object.getClass())) {
            if (field.getName().equals(fieldName)) {
                try {
                    return field.get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        throw new IllegalArgumentException("No field '" + fieldName + "' in " + object.getClass().getSimpleName());
    }
}
