/*
 * Stateless one-argument function, shared through INSTANCE, that casts its argument to
 * CountryEntry, passes it to Checks.checkParameter and returns the simple name of its runtime
 * class.
 */
package app.workutil;

import controllers.CountryEntry;
import functions.UnaryFunction;
import runtime.Checks;
import runtime.LambdaBase;

public final class SimpleNameFunction extends LambdaBase implements UnaryFunction {
    public static final SimpleNameFunction INSTANCE = new SimpleNameFunction(1);

    public SimpleNameFunction(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke(Object it) {
        CountryEntry entry = (CountryEntry) it;
        Checks.checkParameter(entry, "it");
        return entry.getClass().getSimpleName();
    }
}
