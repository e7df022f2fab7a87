// Stand-in for the Realm local store, whose served library holds only Android native code that the JVM
// cannot load: a small in-memory store, one for each database file, with the members this app calls.
package io.realm;

import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Pattern;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> type;
    private Predicate<Object> condition = object -> true;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
    }

    public RealmQuery<E> equalTo(String fieldName, Object value) {
        condition = condition.and(object -> Objects.equals(Realm.valueOf(object, fieldName), value));
        return this;
    }

    /** '*' stands for any run of characters, '?' for any one character. */
    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (String part : value.split("((?<=[*?])|(?=[*?]))")) {
            regex.append(part.equals("*") ? ".*" : part.equals("?") ? "." : Pattern.quote(part));
        }
        int flags = casing == Case.INSENSITIVE ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0;
        Pattern pattern = Pattern.compile(regex.toString(), flags | Pattern.DOTALL);
        condition = condition.and(object -> {
            Object field = Realm.valueOf(object, fieldName);
            return field != null && pattern.matcher(field.toString()).matches();
        });
        return this;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>(realm, type);
        for (Object object : realm.objects(type)) {
            if (condition.test(object)) results.add(type.cast(object));
        }
        return results;
    }

    /** The largest value of a number field, or null when nothing matches. */
    public Number max(String fieldName) {
        Number max = null;
        for (E object : findAll()) {
            Number value = (Number) Realm.valueOf(object, fieldName);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) max = value;
        }
        return max;
    }
}
