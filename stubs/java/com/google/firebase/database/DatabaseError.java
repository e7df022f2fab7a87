// Stand-in for the Firebase realtime database client, which is not served: a small client of the
// database's REST form (HTTPS GET of <url><path>.json), answering on the main thread.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
