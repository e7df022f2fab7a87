// Stand-in for the Firebase realtime database client, which is not served: a small client of the
// database's REST form (HTTPS GET of <url><path>.json), answering on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {
    private final String location;

    DatabaseReference(String location) {
        this.location = location;
    }

    /** Reads the node once off the main thread; the listener hears the answer on the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(location + ".json").openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + location);
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    DataSnapshot snapshot = new DataSnapshot(JsonParser.parseReader(reader));
                    main.post(() -> listener.onDataChange(snapshot));
                }
            } catch (Exception e) {
                DatabaseError error = new DatabaseError(e.toString());
                main.post(() -> listener.onCancelled(error));
            }
        }).start();
    }
}
