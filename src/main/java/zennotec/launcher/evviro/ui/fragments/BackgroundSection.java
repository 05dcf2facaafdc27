package zennotec.launcher.evviro.ui.fragments;

/**
 * One group of the background settings list: its title and summary strings (0 = no summary),
 * whether its items get a live preview box, and the background modes it lists, in order.
 */
public final class BackgroundSection {
    public final int titleRes;
    public final int summaryRes;
    public final boolean previewed;
    public final int[] modes;

    public BackgroundSection(int titleRes, int summaryRes, boolean previewed, int[] modes) {
        this.titleRes = titleRes;
        this.summaryRes = summaryRes;
        this.previewed = previewed;
        this.modes = modes;
    }
}
