// Stand-in for the Realm local store, whose served library holds only Android native code that the JVM
// cannot load: a small in-memory store, one for each database file, with the members this app calls.
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
    private final Realm realm;
    private final Class<E> type;

    RealmResults(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        boolean deleted = realm.objects(type).removeAll(this);
        clear();
        return deleted;
    }
}
