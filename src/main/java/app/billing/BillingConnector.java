/*
 * Keeps the worker and UI executors, storage, update policy and sender, and hands them out through
 * accessors. It also holds a config that a(p_2) sets and b() reads. b() is meant for a worker
 * thread; when a config is set, it posts a task to the UI executor. That task builds a
 * BillingClient and starts its connection with a BillingSetupListener. The listener gets the
 * config, both executors, the client, this connector and a fresh ListenerRegistry for that client.
 */
package app.billing;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.yandex.metrica.impl.ob.p_2;
import com.yandex.metrica.impl.ob.q_2;
import com.yandex.metrica.impl.ob.r;
import com.yandex.metrica.impl.ob.s_2;
import com.yandex.metrica.impl.ob.t_2;
import com.yandex.metrica.impl.ob.v_2;

import java.util.concurrent.Executor;

public class BillingConnector implements r, q_2 {
    @NonNull
    private final Context context;
    @NonNull
    private final Executor workerExecutor;
    @NonNull
    private final Executor uiExecutor;
    /**
     * Stays null until a(p_2) is called, and a(p_2) may set it back to null; while it is null, b()
     * does nothing.
     */
    @Nullable
    private p_2 config;
    @NonNull
    private final s_2 storage;
    @NonNull
    private final v_2 updatePolicy;
    @NonNull
    private final t_2 billingInfoSender;

    public BillingConnector(@NonNull Context context,
                            @NonNull Executor workerExecutor,
                            @NonNull Executor uiExecutor,
                            @NonNull s_2 storage,
                            @NonNull v_2 updatePolicy,
                            @NonNull t_2 billingInfoSender) {
        this.context = context;
        this.workerExecutor = workerExecutor;
        this.uiExecutor = uiExecutor;
        this.storage = storage;
        this.updatePolicy = updatePolicy;
        this.billingInfoSender = billingInfoSender;
    }

    /**
     * These accessors let code holding this object as a q_2 reach the shared collaborators, such
     * as BillingSetupListener, which receives BillingConnector.this.
     */
    @NonNull
    @Override
    public Executor a() {
        return workerExecutor;
    }

    @NonNull
    @Override
    public Executor c() {
        return uiExecutor;
    }

    @NonNull
    @Override
    public t_2 d() {
        return billingInfoSender;
    }

    @NonNull
    @Override
    public s_2 e() {
        return storage;
    }

    @NonNull
    @Override
    public v_2 f() {
        return updatePolicy;
    }

    @Override
    public synchronized void a(@Nullable p_2 config) {
        this.config = config;
    }

    @WorkerThread
    @Override
    public void b() throws Throwable {
        // The local copy makes the posted UI task use the config seen here, even if a(p_2)
        // replaces the field before the task runs.
        final p_2 config = this.config;
        if (config != null) {
            // The client is built and its connection is started on the UI executor, not on the
            // worker thread that called b().
            uiExecutor.execute(new gd.f_2() {
                @Override
                public void a() {
                    final BillingClient billingClient = BillingClient
                            .newBuilder(context)
                            .setListener(new NoOpPurchasesListener())
                            .b()
                            .a();

                    // Each call creates a new ListenerRegistry bound to this client, so listeners
                    // registered during this connection are kept apart from those of earlier
                    // clients.
                    billingClient.startConnection(new BillingSetupListener(
                            config,
                            workerExecutor,
                            uiExecutor,
                            billingClient,
                            BillingConnector.this,
                            new ListenerRegistry(billingClient)
                    ));
                }
            });
        }
    }
}
