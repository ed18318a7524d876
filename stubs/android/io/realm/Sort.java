// Stand-in for Realm Java Sort (not served here): only the members this app calls.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
