package util;

/**
 * Steps and modes kept as plain ints numbered from 1 (1, 2, 3 ...) where the source had an enum:
 * matches/isEqual compare two of them, ordinal gives the 0-based position for a switch.
 */
public final class FlagUtils {
    private FlagUtils() {
    }

    public static boolean matches(int value, int other) {
        return value == other;
    }

    public static boolean isEqual(int value, int other) {
        return matches(value, other);
    }

    public static int ordinal(int value) {
        return value - 1;
    }
}
