// Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads the
// database's JSON tree from the address in the system property firebase.database.url.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The database's root. */
    public DatabaseReference getReference() {
        return new DatabaseReference(System.getProperty("firebase.database.url"));
    }
}
