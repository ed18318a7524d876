// Stand-in for Realm Java Realm (not served here): only the members this app calls.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The database, kept in memory for this process: stored objects per class. init() starts it empty
 * (as a fresh install would be). Writes (copyToRealm, delete) must run inside a transaction.
 */
public final class Realm {
    private static final Object LOCK = new Object();
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static Context applicationContext;
    private static Realm defaultInstance;

    private boolean inTransaction;

    private Realm() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            // Each init empties the store, so no data outlives the process or a second init. The
            // library's Realm keeps its data in a file on disk.
            STORE.clear();
            defaultInstance = new Realm();
        }
    }

    public static Realm getDefaultInstance() {
        synchronized (LOCK) {
            if (applicationContext == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
            }
            // This stub gives every thread the same instance, so its transaction flag is shared.
            // The library gives each thread its own reference-counted instance.
            return defaultInstance;
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void beginTransaction() {
        synchronized (LOCK) {
            if (inTransaction) {
                throw new IllegalStateException("The Realm is already in a write transaction.");
            }
            inTransaction = true;
        }
    }

    public void commitTransaction() {
        synchronized (LOCK) {
            if (!inTransaction) {
                throw new IllegalStateException("Not in a write transaction.");
            }
            inTransaction = false;
        }
    }

    /** Runs the writes in one transaction; a failure ends the transaction and is thrown on. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } finally {
            // Writes made before a failure stay in the store. The library's executeTransaction
            // cancels the transaction, rolling those writes back, before it rethrows.
            synchronized (LOCK) {
                inTransaction = false;
            }
        }
    }

    /** Ends this use of the database; the in-memory store has nothing native to release. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Stores a copy of the object (its fields copied) and returns that stored copy. */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (LOCK) {
            checkInTransaction();
            Class<E> clazz = (Class<E>) object.getClass();
            List<RealmObject> objects = objectsOf(clazz);
            for (RealmObject stored : objects) {
                if (stored == object) {
                    return object;
                }
            }
            E copy = newInstance(clazz);
            for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    field.setAccessible(true);
                    try {
                        field.set(copy, field.get(object));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // The stored copy is a plain object, so later setter calls on it change the store with
            // no transaction check. The library's managed objects throw when changed outside a
            // write transaction.
            objects.add(copy);
            return copy;
        }
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (LOCK) {
            checkInTransaction();
            objectsOf(clazz).clear();
        }
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> stored(Class<E> clazz) {
        synchronized (LOCK) {
            return new ArrayList<>((List<E>) (List<?>) objectsOf(clazz));
        }
    }

    private List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> objects = STORE.get(clazz);
        if (objects == null) {
            objects = new ArrayList<>();
            STORE.put(clazz, objects);
        }
        return objects;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + clazz.getSimpleName());
    }

    static Object readField(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
