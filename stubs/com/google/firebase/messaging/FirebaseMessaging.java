// Stand-in for the push service's FirebaseMessaging (the push SDK can't be had here): keeps the
// topics subscribed to and a token made once per run of the app, not kept.
package com.google.firebase.messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.tasks.core.Task;
import app.tasks.core.TaskCompletionSource;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    public final List<String> topics = new ArrayList<>();
    private final TaskCompletionSource<String> token = new TaskCompletionSource<>();

    private FirebaseMessaging() {
        token.setResult(UUID.randomUUID().toString());
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public Task<String> getToken() {
        return token.getTask();
    }
}
