/*
 * Declares an empty interface with no methods or constants.
 */
package zennotec.launcher.evviro.housead;

public interface AdItemMarker {
}
