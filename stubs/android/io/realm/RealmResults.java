// Stand-in for Realm Java RealmResults (not served here): only the members this app calls.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The stored objects a query found, in order. The elements are the stored objects themselves, so
 * changing one (inside a transaction) changes what is stored. The list itself is fixed when the
 * query runs: later adds and deletes need a new query.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Class<E> clazz, List<E> items) {
        this.clazz = clazz;
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** A new result with the same objects ordered by the field's value (nulls first when ascending). */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = Realm.findField(clazz, fieldName);
        List<E> sorted = new ArrayList<>(items);
        Comparator<E> ascending = new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                return compareValues(Realm.readField(field, a), Realm.readField(field, b));
            }
        };
        Collections.sort(sorted, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(ascending) : ascending);
        return new RealmResults<>(clazz, sorted);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareValues(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number && a.getClass() != b.getClass()) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
