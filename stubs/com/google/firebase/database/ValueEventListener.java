// Stand-in for the Firebase Realtime Database client's listener of a reference's value.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError error);
}
