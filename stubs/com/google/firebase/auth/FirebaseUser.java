// Stand-in for firebase-auth (not served here): the signed-in user's fields read by the app.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getDisplayName();

    public abstract String getEmail();
}
