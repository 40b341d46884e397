/*
 * Builds an ExecutorModel from a SourceClient and an ExecutorService, each fetched from its own
 * provider whenever get() is called and passed to newInstance. Building the factory through
 * create() or the constructor only keeps the providers, and nothing is fetched at that point.
 */
package app.di;

import java.util.concurrent.ExecutorService;
import kd.Factory;
import md.Provider;
import sa.SourceClient;

public final class ExecutorFactory implements Factory<ExecutorModel> {
    private final Provider<SourceClient> sourceClientProvider;

    private final Provider<ExecutorService> executorServiceProvider;

    public ExecutorFactory(Provider<SourceClient> sourceClientProvider,
            Provider<ExecutorService> executorServiceProvider) {
        this.sourceClientProvider = sourceClientProvider;
        this.executorServiceProvider = executorServiceProvider;
    }

    public static ExecutorFactory create(Provider<SourceClient> sourceClientProvider,
            Provider<ExecutorService> executorServiceProvider) {
        return new ExecutorFactory(sourceClientProvider, executorServiceProvider);
    }

    public static ExecutorModel newInstance(SourceClient sourceClient,
            ExecutorService executorService) {
        return new ExecutorModel(sourceClient, executorService);
    }

    @Override
    public ExecutorModel get() {
        // Java evaluates arguments left to right, so the SourceClient provider is asked before the
        // ExecutorService provider on every call.
        return newInstance(sourceClientProvider.get(), executorServiceProvider.get());
    }
}
