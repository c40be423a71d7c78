/*
 * Checks how SuspendRunner.run calls a block that takes an input and a continuation. A plain
 * return value or a thrown exception must resume the shared completion exactly once. A returned
 * suspension marker leaves resuming to whoever holds the continuation. Every test records what the
 * completion receives in results. The context built from the thread-local shows whether "inside"
 * was installed during the call and the earlier value put back afterwards.
 */
package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlinx.coroutines.ThreadContextElementKt;
import org.junit.Test;

public class SuspendRunnerTest {
    /** The context installs "inside" into this thread-local while it is current. */
    private final ThreadLocal<String> current = new ThreadLocal<>();
    /**
     * Entering this element saves the thread-local's previous value and leaving puts it back, so a
     * test can tell whether the runner left the context.
     */
    private final CoroutineContext context = ThreadContextElementKt.asContextElement(current, "inside");
    private final List<Object> results = new ArrayList<>();
    /**
     * Raw completion: every resumeWith argument is appended to results, so any count other than
     * one means a double or missing resume; seen from Java, a failure arrives as a
     * kotlin.Result.Failure object.
     */
    private final Continuation completion = new Continuation() {
        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(Object result) {
            results.add(result);
        }
    };

    @Test
    public void aReturnedValueResumesTheCompletionOnceWithTheContextInstalledMeanwhile() {
        List<Object> seen = new ArrayList<>();
        SuspendRunner.run((input, continuation) -> {
            seen.add(continuation);
            seen.add(current.get());
            return "hello " + input;
        }, "world", completion);
        assertEquals(List.of("hello world"), results);
        // The block must receive the completion as the debug-probe hook returns it, not some other
        // wrapper.
        assertSame(DebugProbesKt.probeCoroutineCreated(completion), seen.get(0));
        assertEquals("inside", seen.get(1));
        // Nothing was set before the call, so restoring leaves null.
        assertSame(null, current.get());
    }

    @Test
    public void aThrownExceptionResumesOnceWithAFailureAndTheContextIsRestored() {
        // A value set beforehand shows that the restore puts back the earlier value rather than
        // clearing it.
        current.set("outer");
        IllegalStateException boom = new IllegalStateException("boom");
        SuspendRunner.run((input, continuation) -> {
            throw boom;
        }, null, completion);
        assertEquals("outer", current.get());
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Result.Failure);
        assertSame(boom, ((Result.Failure) results.get(0)).exception);
    }

    @Test
    public void aSuspendedBlockResumesTheCompletionItselfLater() {
        List<Continuation> taken = new ArrayList<>();
        SuspendRunner.run((input, continuation) -> {
            taken.add((Continuation) continuation);
            // Returning the suspension marker hands resuming to the block, so the runner must not
            // resume the completion itself.
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }, null, completion);
        assertTrue(results.isEmpty());
        // Resuming the captured continuation passes 42 straight through to the completion.
        taken.get(0).resumeWith(42);
        assertEquals(List.of(42), results);
    }
}
