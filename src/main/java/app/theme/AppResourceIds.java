/*
 * Integer resource identifiers for content, icon and title, kept as compile-time constants.
 */
package app.theme;

public final class AppResourceIds {
  public static final int CONTENT_ID = 2131427332;
  public static final int ICON_ID = 2131427377;
  public static final int TITLE_ID = 2131427403;
}
