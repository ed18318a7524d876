// Stand-in for Realm Java RealmQuery (not served here): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Conditions on one stored class; findAll() gives the stored objects that meet them all. */
public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps the objects whose field equals the value (a null value keeps null fields). */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.findField(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.stored(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.size() && matches; i++) {
                Object actual = Realm.readField(fields.get(i), object);
                Object wanted = values.get(i);
                matches = wanted == null ? actual == null : wanted.equals(actual);
            }
            if (matches) {
                found.add(object);
            }
        }
        return new RealmResults<>(clazz, found);
    }
}
