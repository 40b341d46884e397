/*
 * Supplies Options objects built from a policy source, a config source, a holder source and three
 * boolean flags. get() requests one value from each of the six providers per call and passes them
 * in order to newInstance, which constructs a new Options.
 */
package factories;

import internal.Factory;
import inject.Provider;
import config.ConfigSource;
import config.PolicySource;

public final class OptionsFactory implements Factory<Options> {
  private final Provider<PolicySource> policySourceProvider;

  private final Provider<ConfigSource> configSourceProvider;

  private final Provider<HolderSource> holderSourceProvider;

  /**
   * The three flag providers hold boxed Booleans while newInstance takes primitives, so a null
   * from any of them throws NullPointerException during unboxing in get().
   */
  private final Provider<Boolean> firstFlagProvider;

  private final Provider<Boolean> secondFlagProvider;

  private final Provider<Boolean> thirdFlagProvider;

  public OptionsFactory(Provider<PolicySource> policySourceProvider,
      Provider<ConfigSource> configSourceProvider, Provider<HolderSource> holderSourceProvider,
      Provider<Boolean> firstFlagProvider, Provider<Boolean> secondFlagProvider,
      Provider<Boolean> thirdFlagProvider) {
    this.policySourceProvider = policySourceProvider;
    this.configSourceProvider = configSourceProvider;
    this.holderSourceProvider = holderSourceProvider;
    this.firstFlagProvider = firstFlagProvider;
    this.secondFlagProvider = secondFlagProvider;
    this.thirdFlagProvider = thirdFlagProvider;
  }

  public static OptionsFactory create(Provider<PolicySource> policySourceProvider,
      Provider<ConfigSource> configSourceProvider, Provider<HolderSource> holderSourceProvider,
      Provider<Boolean> firstFlagProvider, Provider<Boolean> secondFlagProvider,
      Provider<Boolean> thirdFlagProvider) {
    // The flags are told apart only by position, first, second and third, so their order must stay
    // the same in create, the constructor, newInstance and get().
    return new OptionsFactory(policySourceProvider, configSourceProvider, holderSourceProvider,
        firstFlagProvider, secondFlagProvider, thirdFlagProvider);
  }

  public static Options newInstance(PolicySource policySource, ConfigSource configSource,
      HolderSource holderSource, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
    return new Options(policySource, configSource, holderSource, firstFlag, secondFlag, thirdFlag);
  }

  @Override
  public Options get() {
    // No Options instance is cached; each call constructs a new one.
    return newInstance(policySourceProvider.get(), configSourceProvider.get(), holderSourceProvider.get(), firstFlagProvider.get(), secondFlagProvider.get(), thirdFlagProvider.get());
  }
}
