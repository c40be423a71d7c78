// Replacement for the runtime's suspension marker: the one value a block returns to say that it
// suspended and will resume its continuation itself.
package suspension;

public abstract class Suspension {
    private static final Object SUSPENDED = new Object();

    public static Object suspendedMarker() {
        return SUSPENDED;
    }
}
