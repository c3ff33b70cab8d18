/*
 * Holds deferred manager actions; drain runs them first-in first-out until the list is empty.
 */
package com.belladex.core;

import java.util.ArrayList;
import java.util.List;

public class ActionQueue {
    private List<BellaDexManager.PendingAction> pending = new ArrayList<BellaDexManager.PendingAction>();

    public void enqueue(BellaDexManager.PendingAction action) {
        pending.add(action);
    }

    public void drain() {
        AdLog.logMessage("-------------QUEUE EXECUTE ALL------------");

        while (!pending.isEmpty()) {
            // Each action is removed before it runs, so actions enqueued during a run are also run
            // in this drain; if run throws, the remaining actions stay queued.
            BellaDexManager.PendingAction action = pending.remove(0);
            action.run();

            AdLog.logMessage("EXECUTING QUEUED METHOD");
        }
    }
}
