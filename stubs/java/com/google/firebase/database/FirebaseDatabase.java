// Stand-in for the Firebase realtime database client, which is not served: a small client of the
// database's REST form (HTTPS GET of <url><path>.json), answering on the main thread.
package com.google.firebase.database;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url.endsWith("/") ? url : url + "/";
    }

    public static FirebaseDatabase getInstance(String url) {
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url + path);
    }
}
