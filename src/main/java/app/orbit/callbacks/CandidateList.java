/*
 * Holds a single public list, created empty by the constructor.
 */
package app.orbit.callbacks;

import java.util.ArrayList;

public final class CandidateList {

    public final ArrayList items;

    public CandidateList(int mode) {
        items = new ArrayList<>();
    }
}
