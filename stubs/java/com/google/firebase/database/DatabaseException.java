package com.google.firebase.database;

/** Stand-in for Firebase's DatabaseException: a value could not be converted. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
