// Replacement for the coroutine runtime's continuation: what a suspended computation resumes
// with its result, in the context it carries.
package coroutines;

public interface Continuation {
    CoroutineContext getContext();

    // Takes the plain value, or a failure made by results.Failures.create.
    void resumeWith(Object result);
}
