/*
 * Builds a MapModel from a String-keyed map of HandlerType values and a single HandlerType, each
 * taken from its own provider whenever get() runs. The constructor and create() only store the
 * providers.
 */
package app.di;

import cb.HandlerType;
import java.util.Map;
import kd.Factory;
import md.Provider;

public final class MapFactory implements Factory<MapModel> {
    private final Provider<Map<String, ? extends HandlerType>> mapProvider;

    private final Provider<HandlerType> handlerProvider;

    public MapFactory(Provider<Map<String, ? extends HandlerType>> mapProvider,
            Provider<HandlerType> handlerProvider) {
        this.mapProvider = mapProvider;
        this.handlerProvider = handlerProvider;
    }

    public static MapFactory create(Provider<Map<String, ? extends HandlerType>> mapProvider,
            Provider<HandlerType> handlerProvider) {
        return new MapFactory(mapProvider, handlerProvider);
    }

    /**
     * The wildcard lets a map whose values are typed as any HandlerType subtype be passed as is,
     * with no cast.
     */
    public static MapModel newInstance(Map<String, ? extends HandlerType> map,
            HandlerType handlerType) {
        return new MapModel(map, handlerType);
    }

    @Override
    public MapModel get() {
        return newInstance(mapProvider.get(), handlerProvider.get());
    }
}
