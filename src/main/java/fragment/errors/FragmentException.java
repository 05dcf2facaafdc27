/*
 * Abstract unchecked exception carrying a message plus the Fragment it concerns, which must be
 * non-null at construction.
 */
package fragment.errors;

import androidx.fragment.app.Fragment;

import app.checks.Checks;

public abstract class FragmentException extends RuntimeException {

    public final Fragment fragment;

    public FragmentException(Fragment f, String message) {
        super(message);
        Checks.checkNotNull(f, "fragment");

        fragment = f;
    }
}
