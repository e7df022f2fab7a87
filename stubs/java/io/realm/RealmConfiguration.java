// Stand-in for the Realm local store, whose served library holds only Android native code that the JVM
// cannot load: a small in-memory store, one for each database file, with the members this app calls.
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** One schema is all the in-memory store knows, so the version changes nothing. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
