// Replacement for the runtime's result type. Its values are passed unboxed, so wrapping hands on
// the value itself: a plain value for success, a Failures.Failure for a failure.
package results;

public final class Outcome {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    private Outcome() {
    }

    public static Object wrap(Object value) {
        return value;
    }
}
