// Replacement for the runtime's function-arity check: a block passes only as a Function2 asked
// for arity 2.
package typechecks;

import functions.Function2;

public abstract class TypeChecks {
    public static Object checkFunctionArity(Object block, int arity) {
        if (block instanceof Function2 && arity == 2) {
            return block;
        }
        throw new ClassCastException(block + " is not a function of arity " + arity);
    }
}
