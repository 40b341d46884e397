/*
 * Static helpers that each build an s5.c_2 carrying one VersionComponent: createVersionComponent
 * uses a fixed version, and createComponentWithContext uses a version that a ContextResolver
 * computes from the container's Context.
 */
package app.version;

import android.content.Context;

import s5.r;

public class VersionComponents {

    public static s5.c_2<?> createVersionComponent(String sdkName, String version) {
        return s5.c_2.l(VersionComponent.create(sdkName, version), VersionComponent.class);
    }

    public static s5.c_2<?> createComponentWithContext(String sdkName, ContextResolver<Context> versionSupplier) {
        return s5.c_2.m(VersionComponent.class).b(r.j(Context.class))
                .f(container -> buildWithContext(sdkName, versionSupplier, container)).d();
    }

    private static VersionComponent buildWithContext(String sdkName, ContextResolver contextVersionSupplier,
            s5.e_2 container) {
        return VersionComponent.create(sdkName, contextVersionSupplier.resolve(container.a(Context.class)));
    }

    /**
     * Turns a context into the version string that is stored in the component.
     */
    public interface ContextResolver<T> {
        String resolve(T context);
    }
}
