// Stand-in for the signed-in user of the Firebase sign-in service (com.google.firebase.auth.p).
package com.google.firebase.auth;

public class p {
    private final String uid;

    p(String uid) {
        this.uid = uid;
    }

    /** The user's id. */
    public String q() {
        return uid;
    }
}
