// Replacement for the runtime's thread context: each thread has one current coroutine context.
// update installs a context and returns the one it replaced as the state; restore puts that state
// back.
package threadcontext;

import coroutines.CoroutineContext;

public abstract class ThreadContext {
    private static final ThreadLocal<CoroutineContext> CURRENT = new ThreadLocal<>();

    public static Object update(CoroutineContext context, Object countOrElement) {
        CoroutineContext previous = CURRENT.get();
        CURRENT.set(context);
        return previous;
    }

    public static void restore(CoroutineContext context, Object state) {
        CURRENT.set((CoroutineContext) state);
    }
}
