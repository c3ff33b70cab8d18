package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication (sign-in service, not rebuilt): one signed-in user whose
 * uid, e-mail and display name come from the settings firebase.auth.uid, firebase.auth.email and
 * firebase.auth.displayName. Without firebase.auth.uid nobody is signed in.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.auth.uid");
        if (uid == null) return null;
        return new FirebaseUser(uid, System.getProperty("firebase.auth.email"),
                System.getProperty("firebase.auth.displayName"));
    }
}
