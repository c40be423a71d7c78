// Replacement for the runtime's failure results: a failure is a Failure value holding the
// exception, which a completion recognises by its type.
package results;

public abstract class Failures {
    public static final class Failure {
        public final Throwable exception;

        Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static Object create(Throwable exception) {
        return new Failure(exception);
    }
}
