/*
 * Supplies ReporterSource objects, which need no dependencies, through one shared factory
 * instance.
 */
package factories;

import internal.Factory;

public final class ReporterSourceFactory implements Factory<ReporterSource> {
  public static ReporterSourceFactory getInstance() {
    return Holder.INSTANCE;
  }

  public static ReporterSource newInstance() {
    return new ReporterSource();
  }

  @Override
  public ReporterSource get() {
    return newInstance();
  }

  /**
   * Holder is initialised on the first getInstance call, so the shared factory is created once, at
   * that point, by class initialisation.
   */
  private static final class Holder {
    private static final ReporterSourceFactory INSTANCE = new ReporterSourceFactory();

  }
}
