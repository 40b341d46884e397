/*
 * Tracks listeners whose billing work is still pending and, whenever an unregister leaves the set
 * empty, posts an EndConnectionTask to its handler, which by default runs on the main looper.
 */
package app.billing;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;

import java.util.HashSet;
import java.util.Set;

class ListenerRegistry {
    @NonNull
    final BillingClient billingClient;
    /**
     * A plain HashSet with no locking, so callers stay on the worker thread; registering the same
     * object twice stores it once, and a single unregister then empties it.
     */
    private final Set<Object> listeners;
    @NonNull
    private final Handler handler;

    @WorkerThread
    void register(@NonNull Object obj) {
        listeners.add(obj);
    }

    @WorkerThread
    void unregister(@NonNull Object obj) {
        listeners.remove(obj);
        // Ends the billing connection once no listener is pending
        if (listeners.size() == 0) {
            handler.post(new EndConnectionTask(this));
        }
    }

    ListenerRegistry(@NonNull BillingClient billingClient) {
        this(billingClient, new Handler(Looper.getMainLooper()));
    }

    ListenerRegistry(@NonNull BillingClient billingClient, @NonNull Handler handler) {
        this.billingClient = billingClient;
        this.listeners = new HashSet<Object>();
        this.handler = handler;
    }
}
