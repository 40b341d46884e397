/*
 * Interface yielding an untyped Object from get, with the same shape as Provider.
 */
package app.playcore;

public interface ValueSupplier {
  Object get();
}
