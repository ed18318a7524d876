// Stand-in for Realm Java RealmObject (not served here): only the members this app calls.
package io.realm;

/**
 * Base class of stored model classes. A subclass needs a no-argument constructor; its instance
 * fields are what Realm copies, filters and sorts on.
 */
public abstract class RealmObject {
}
