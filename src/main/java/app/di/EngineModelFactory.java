/*
 * Builds EngineModel objects from nineteen providers, one for each EngineModel constructor
 * argument. The constructor, or create, stores the providers. get then asks each provider for a
 * value and hands the values to newInstance, which calls the EngineModel constructor. Settings
 * comes first and the other eighteen follow in the same fixed order in every signature. So the nth
 * provider field, the nth create parameter and the nth newInstance parameter always line up.
 */
package app.di;

import kd.Factory;
import md.Provider;
import factories.AuthSource;
import factories.CacheSource;
import factories.ClockSource;
import factories.DispatcherSource;
import factories.EncoderSource;
import factories.FormatterSource;
import factories.LoggerSource;
import factories.MapperSource;
import factories.NetworkSource;
import factories.ParserSource;
import factories.ReporterSource;
import factories.ResolverSource;
import factories.SessionSource;
import factories.StorageSource;
import factories.ValidatorSource;
import rb.AnalyticsSource;
import sb.SchedulerSource;
import bb.TrackerSource;

public final class EngineModelFactory implements Factory<EngineModel> {
    /**
     * Each provider field is final and set once in the constructor. No provider is read until get
     * runs, so building the factory requests no values.
     */
    private final Provider<Settings> settingsProvider;

    private final Provider<ClockSource> clockProvider;

    private final Provider<LoggerSource> loggerProvider;

    private final Provider<CacheSource> cacheProvider;

    private final Provider<NetworkSource> networkProvider;

    private final Provider<AuthSource> authProvider;

    private final Provider<SessionSource> sessionProvider;

    private final Provider<AnalyticsSource> analyticsProvider;

    private final Provider<StorageSource> storageProvider;

    private final Provider<SchedulerSource> schedulerProvider;

    private final Provider<DispatcherSource> dispatcherProvider;

    private final Provider<MapperSource> mapperProvider;

    private final Provider<ParserSource> parserProvider;

    private final Provider<ValidatorSource> validatorProvider;

    private final Provider<ResolverSource> resolverProvider;

    private final Provider<EncoderSource> encoderProvider;

    private final Provider<FormatterSource> formatterProvider;

    private final Provider<TrackerSource> trackerProvider;

    private final Provider<ReporterSource> reporterProvider;

    /**
     * Every parameter has a distinct type argument, so passing two providers in swapped positions
     * fails to compile rather than silently wiring the wrong dependency.
     */
    public EngineModelFactory(Provider<Settings> settingsProvider,
            Provider<ClockSource> clockProvider, Provider<LoggerSource> loggerProvider,
            Provider<CacheSource> cacheProvider, Provider<NetworkSource> networkProvider,
            Provider<AuthSource> authProvider, Provider<SessionSource> sessionProvider,
            Provider<AnalyticsSource> analyticsProvider, Provider<StorageSource> storageProvider,
            Provider<SchedulerSource> schedulerProvider,
            Provider<DispatcherSource> dispatcherProvider, Provider<MapperSource> mapperProvider,
            Provider<ParserSource> parserProvider, Provider<ValidatorSource> validatorProvider,
            Provider<ResolverSource> resolverProvider, Provider<EncoderSource> encoderProvider,
            Provider<FormatterSource> formatterProvider, Provider<TrackerSource> trackerProvider,
            Provider<ReporterSource> reporterProvider) {
        // No null checks are made here. A null provider is stored as is and only surfaces as a
        // NullPointerException when get dereferences it.
        this.settingsProvider = settingsProvider;
        this.clockProvider = clockProvider;
        this.loggerProvider = loggerProvider;
        this.cacheProvider = cacheProvider;
        this.networkProvider = networkProvider;
        this.authProvider = authProvider;
        this.sessionProvider = sessionProvider;
        this.analyticsProvider = analyticsProvider;
        this.storageProvider = storageProvider;
        this.schedulerProvider = schedulerProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.mapperProvider = mapperProvider;
        this.parserProvider = parserProvider;
        this.validatorProvider = validatorProvider;
        this.resolverProvider = resolverProvider;
        this.encoderProvider = encoderProvider;
        this.formatterProvider = formatterProvider;
        this.trackerProvider = trackerProvider;
        this.reporterProvider = reporterProvider;
    }

    /**
     * Static wrapper with the same parameter list as the constructor. It adds no checks or
     * caching, so every call returns a new factory.
     */
    public static EngineModelFactory create(Provider<Settings> settingsProvider,
            Provider<ClockSource> clockProvider, Provider<LoggerSource> loggerProvider,
            Provider<CacheSource> cacheProvider, Provider<NetworkSource> networkProvider,
            Provider<AuthSource> authProvider, Provider<SessionSource> sessionProvider,
            Provider<AnalyticsSource> analyticsProvider, Provider<StorageSource> storageProvider,
            Provider<SchedulerSource> schedulerProvider,
            Provider<DispatcherSource> dispatcherProvider, Provider<MapperSource> mapperProvider,
            Provider<ParserSource> parserProvider, Provider<ValidatorSource> validatorProvider,
            Provider<ResolverSource> resolverProvider, Provider<EncoderSource> encoderProvider,
            Provider<FormatterSource> formatterProvider, Provider<TrackerSource> trackerProvider,
            Provider<ReporterSource> reporterProvider) {
        return new EngineModelFactory(
                settingsProvider,
                clockProvider,
                loggerProvider,
                cacheProvider,
                networkProvider,
                authProvider,
                sessionProvider,
                analyticsProvider,
                storageProvider,
                schedulerProvider,
                dispatcherProvider,
                mapperProvider,
                parserProvider,
                validatorProvider,
                resolverProvider,
                encoderProvider,
                formatterProvider,
                trackerProvider,
                reporterProvider);
    }

    /**
     * Builds the model straight from values the caller already holds, without touching any
     * provider. get delegates here, and every call constructs a new EngineModel.
     */
    public static EngineModel newInstance(Settings settings, ClockSource clock, LoggerSource logger,
            CacheSource cache, NetworkSource network, AuthSource auth, SessionSource session,
            AnalyticsSource analytics, StorageSource storage, SchedulerSource scheduler,
            DispatcherSource dispatcher, MapperSource mapper, ParserSource parser,
            ValidatorSource validator, ResolverSource resolver, EncoderSource encoder,
            FormatterSource formatter, TrackerSource tracker, ReporterSource reporter) {
        return new EngineModel(
                settings,
                clock,
                logger,
                cache,
                network,
                auth,
                session,
                analytics,
                storage,
                scheduler,
                dispatcher,
                mapper,
                parser,
                validator,
                resolver,
                encoder,
                formatter,
                tracker,
                reporter);
    }

    @Override
    public EngineModel get() {
        // Java evaluates arguments left to right, so the providers are queried in field order,
        // each exactly once per call. If one throws, the later ones are never queried and no
        // EngineModel is built. For example, if storageProvider throws, the first eight providers
        // have already run and the remaining ten have not.
        return newInstance(
                settingsProvider.get(),
                clockProvider.get(),
                loggerProvider.get(),
                cacheProvider.get(),
                networkProvider.get(),
                authProvider.get(),
                sessionProvider.get(),
                analyticsProvider.get(),
                storageProvider.get(),
                schedulerProvider.get(),
                dispatcherProvider.get(),
                mapperProvider.get(),
                parserProvider.get(),
                validatorProvider.get(),
                resolverProvider.get(),
                encoderProvider.get(),
                formatterProvider.get(),
                trackerProvider.get(),
                reporterProvider.get());
    }
}
