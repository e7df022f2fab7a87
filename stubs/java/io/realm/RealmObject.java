// Stand-in for the Realm local store, whose served library holds only Android native code that the JVM
// cannot load: a small in-memory store, one for each database file, with the members this app calls.
package io.realm;

public abstract class RealmObject {
}
