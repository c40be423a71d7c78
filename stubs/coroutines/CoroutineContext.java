// Replacement for the coroutine runtime's context: whatever a coroutine carries while it runs.
package coroutines;

public interface CoroutineContext {
}
