/*
 * Holds no members; the private constructor prevents instances.
 */
package splitinstall;

public final class Constants {
    private Constants() {
    }
}
