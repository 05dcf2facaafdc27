package app.orbit.ui;

/**
 * Callbacks of the top widget's clock arcs: starting and stopping (b, s), a preset chosen (c), a
 * slot picked (d, e) and an arc moved to a fraction of its sweep (h). DualClockArcView keeps one
 * and its host fragment answers taps itself, so a listener may leave any of these unanswered.
 */
public interface AssistantCallback {
    void b();

    void c(CountryEntry country);

    void d(int index);

    void e(int index);

    void h(int index, float offset);

    void s();
}
