/*
 * Holds three integer resource identifiers as shared compile-time constants.
 */
package app.resources;

public final class ResourceIds {
  /**
   * Being compile-time constants, these values are inlined into calling classes.
   */
  public static final int firstResourceId = 0x7f0800f0, secondResourceId = 0x7f080168, thirdResourceId = 0x7f0801ec;
}
