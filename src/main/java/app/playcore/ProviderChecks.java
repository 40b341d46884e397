/*
 * Null checks for provided values and for required inputs.
 */
package app.playcore;

public final class ProviderChecks {
  public static Object checkNotNull(Object obj) {
    if (obj != null) {
      return obj;
    }
    throw new NullPointerException(
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The message uses the class's canonical name, for example "Foo must be set". It reads "null
   * must be set" when the class has no canonical name.
   */
  public static void checkRequired(Object requirement, Class cls) {
    if (requirement == null) {
      String valueOf = String.valueOf(cls.getCanonicalName());
      throw new IllegalStateException(
              valueOf.concat(" must be set"));
    }
  }
}
