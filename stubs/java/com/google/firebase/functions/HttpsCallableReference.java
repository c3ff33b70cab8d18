/*
 * Runs "redeem" in-process against the shared tree. Firebase reports failures as
 * FirebaseFunctionsException carrying a code, not as plain exceptions that name it.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;

/**
 * Stand-in for a Firebase callable function. "redeem" takes {user_id, coins} and sets
 * coins/&lt;user_id&gt;/coins to that absolute balance; any other name is not found.
 */
public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        if (!"redeem".equals(name)) {
            return Tasks.forException(new Exception("NOT_FOUND: no function named " + name));
        }
        Map<?, ?> params = data instanceof Map ? (Map<?, ?>) data : null;
        if (params == null || !(params.get("user_id") instanceof String) || !(params.get("coins") instanceof Number)) {
            return Tasks.forException(new IllegalArgumentException("INVALID_ARGUMENT: redeem needs user_id and coins"));
        }
        long coins = ((Number) params.get("coins")).longValue();
        FirebaseDatabase.getInstance().getReference("coins").child((String) params.get("user_id"))
                .child("coins").setValue(coins);
        return Tasks.forResult(new HttpsCallableResult(coins));
    }
}
