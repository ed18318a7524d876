package com.cyverel.baselibrary.widgets

import io.realm.Realm
import io.realm.RealmObject
import io.realm.RealmResults

/**
 * Small wrapper over a Realm: each write runs in its own transaction, queries return every match.
 */
class RealmHelper private constructor(private val realm: Realm) {

    companion object {
        @JvmStatic
        fun getInstance(realm: Realm): RealmHelper = RealmHelper(realm)
    }

    /** Stores a copy of the object. */
    fun add(realmObject: RealmObject) {
        realm.executeTransaction { it.copyToRealm(realmObject) }
    }

    /** Deletes every stored object of the class. */
    fun deleteAll(clazz: Class<out RealmObject>) {
        realm.executeTransaction { it.delete(clazz) }
    }

    /** The stored objects whose field equals the value; NoSuchFieldException when the class has no such field. */
    @Throws(NoSuchFieldException::class)
    fun <T : RealmObject> queryByFieldAll(clazz: Class<T>, field: String, value: String): RealmResults<T> {
        var c: Class<*>? = clazz
        var found = false
        while (c != null && !found) {
            found = c.declaredFields.any { it.name == field }
            c = c.superclass
        }
        if (!found) {
            throw NoSuchFieldException(field)
        }
        return realm.where(clazz).equalTo(field, value).findAll()
    }

    /** Every stored object of the class. */
    fun <T : RealmObject> queryAll(clazz: Class<T>): RealmResults<T> {
        return realm.where(clazz).findAll()
    }
}
