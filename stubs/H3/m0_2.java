// Stand-in for play-services-measurement's internal context (closed source): r the app's
// measurement id, y its logger. i(component) refuses a component that was never created.
package H3;

public final class m0_2 {
    public String r;
    public O_2 y;

    public static void i(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
