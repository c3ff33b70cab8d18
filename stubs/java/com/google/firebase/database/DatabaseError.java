/*
 * Carries only a message, no code.
 */
package com.google.firebase.database;

/** Stand-in for Firebase's database error: a message. */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
