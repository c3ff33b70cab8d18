package com.google.firebase.functions;

/**
 * Stand-in for Firebase Cloud Functions: the project's server is not here, so its one callable,
 * "redeem", does its work against the stand-in database (see HttpsCallableReference).
 */
public class FirebaseFunctions {
    private static final FirebaseFunctions INSTANCE = new FirebaseFunctions();

    public static FirebaseFunctions getInstance() {
        return INSTANCE;
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}
