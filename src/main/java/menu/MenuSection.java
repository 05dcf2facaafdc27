package menu;

/**
 * One titled group of the voice assistant's help sheet: a section title and its sample commands.
 */
public final class MenuSection {
    public final int titleRes;
    public final Object items;

    public MenuSection(int titleRes, Object items) {
        this.titleRes = titleRes;
        this.items = items;
    }
}
