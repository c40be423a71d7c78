package app.coroutine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import debug.ContinuationProbes;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import results.Failures;
import suspension.Suspension;
import threadcontext.ThreadContext;

public class SuspendRunnerTest {
    private final CoroutineContext context = new CoroutineContext() { };
    private final List<Object> results = new ArrayList<>();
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

    /** The thread's current context, read through update and put back with restore. */
    private static Object currentContext() {
        Object current = ThreadContext.update(null, null);
        ThreadContext.restore(null, current);
        return current;
    }

    @Test
    public void aReturnedValueResumesTheCompletionOnceWithTheContextInstalledMeanwhile() {
        List<Object> seen = new ArrayList<>();
        SuspendRunner.run((input, continuation) -> {
            seen.add(continuation);
            seen.add(currentContext());
            return "hello " + input;
        }, "world", completion);
        assertEquals(List.of("hello world"), results);
        assertSame(ContinuationProbes.created(completion), seen.get(0));
        assertSame(context, seen.get(1));
        assertSame(null, currentContext());
    }

    @Test
    public void aThrownExceptionResumesOnceWithAFailureAndTheContextIsRestored() {
        CoroutineContext outer = new CoroutineContext() { };
        Object before = ThreadContext.update(outer, null);
        IllegalStateException boom = new IllegalStateException("boom");
        try {
            SuspendRunner.run((input, continuation) -> {
                throw boom;
            }, null, completion);
            assertSame(outer, currentContext());
        } finally {
            ThreadContext.restore(outer, before);
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof Failures.Failure);
        assertSame(boom, ((Failures.Failure) results.get(0)).exception);
    }

    @Test
    public void aSuspendedBlockResumesTheCompletionItselfLater() {
        List<Continuation> taken = new ArrayList<>();
        SuspendRunner.run((input, continuation) -> {
            taken.add((Continuation) continuation);
            return Suspension.suspendedMarker();
        }, null, completion);
        assertTrue(results.isEmpty());
        taken.get(0).resumeWith(42);
        assertEquals(List.of(42), results);
    }
}
