/*
 * Holds one integer style resource identifier as a compile-time constant.
 */
package app.theme;

public final class StyleResourceIds {
  public static final int STYLE_ID = 2131820546;
}
