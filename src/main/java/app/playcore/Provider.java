/*
 * Interface for anything that yields an untyped Object on demand through get.
 */
package app.playcore;

public interface Provider {
  Object get();
}
