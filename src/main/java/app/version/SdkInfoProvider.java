/*
 * Produces a space-separated name/version description from the VersionComponent set given at
 * construction, plus whatever components ExtraInfoSource reports at call time. The base part is
 * joined once in the constructor, while the extra part is re-read on every getDescription call.
 * createComponent registers instantiate as the factory that builds an instance from a container.
 */
package app.version;

import java.util.Iterator;
import java.util.Set;

import s5.r;

public class SdkInfoProvider implements VersionInfo {
    private final String baseInfo;
    private final ExtraInfoSource extraInfoSource;

    SdkInfoProvider(Set<VersionComponent> baseInfo, ExtraInfoSource extraInfoSource) {
        this.baseInfo = joinEntries(baseInfo);
        this.extraInfoSource = extraInfoSource;
    }

    public static s5.c_2<VersionInfo> createComponent() {
        return s5.c_2.c(VersionInfo.class).b(r.m(VersionComponent.class))
                .f(SdkInfoProvider::instantiate).d();
    }

    private static VersionInfo instantiate(s5.e_2 container) {
        return new SdkInfoProvider(container.c(VersionComponent.class), ExtraInfoSource.getInstance());
    }

    /**
     * Example: components lib/1.0 and core/2 join as "lib/1.0 core/2" in the set's iteration
     * order, with no trailing space; an empty set gives "".
     */
    private static String joinEntries(Set<VersionComponent> components) {
        StringBuilder sb = new StringBuilder();
        Iterator<VersionComponent> it = components.iterator();
        while (it.hasNext()) {
            VersionComponent component = it.next();
            sb.append(component.getName());
            sb.append('/');
            sb.append(component.getVersion());
            if (it.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getDescription() {
        // With no extras the base string is returned alone, so no trailing space is added.
        if (extraInfoSource.getComponents().isEmpty()) {
            return baseInfo;
        }
        return baseInfo + ' ' + joinEntries(extraInfoSource.getComponents());
    }
}
