/*
 * Starts a suspending two-argument function at once on the caller's thread. The completion's
 * context elements are installed for the call and restored afterwards. The completion is then
 * resumed with the result, or with a failure if the call throws. If the function reports
 * suspension, the completion is left for the function itself to resume later.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class SuspendRunner {
    // Runs the block right away on the calling thread with the completion's context installed,
    // and resumes the completion unless the block suspended.
    public static final void run(Function2 block, Object input, Continuation completion) {
        Continuation continuation = DebugProbesKt.probeCoroutineCreated(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // state holds the thread's previous context values, and the finally block puts them
            // back even when invoke throws.
            Object state = ThreadContextKt.updateThreadContext(context, null);
            try {
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(input, continuation);
            } finally {
                ThreadContextKt.restoreThreadContext(context, state);
            }
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
            continuation.resumeWith(result);
            return;
        }
        // Resuming here after suspension would resume the completion a second time.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return;
        }
        continuation.resumeWith(result);
    }
}
