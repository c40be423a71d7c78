// Replacement for the runtime's debug probes: no probe is installed, so a created coroutine's
// continuation is handed back as it is.
package debug;

import coroutines.Continuation;

public abstract class ContinuationProbes {
    public static Continuation created(Continuation completion) {
        return completion;
    }
}
