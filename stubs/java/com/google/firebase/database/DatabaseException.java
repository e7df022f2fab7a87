// Stand-in for the Firebase realtime database client, which is not served: a small client of the
// database's REST form (HTTPS GET of <url><path>.json), answering on the main thread.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
