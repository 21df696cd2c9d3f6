/*
 * Holds one permission name as a string constant for this package.
 */
package devs.mahmoud.lightem;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "devs.mahmoud.lightem.permission.C2D_MESSAGE";
  }
}
