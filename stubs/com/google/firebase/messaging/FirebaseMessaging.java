// Stand-in for Firebase's FirebaseMessaging (not served): the start that DispatchRunnable kind 19 makes.
package com.google.firebase.messaging;

public final class FirebaseMessaging {
    public void k() {
    }
}
