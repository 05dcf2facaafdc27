package app.category.view;

/**
 * One app in a category's pick list: the stored app string, the label shown and sorted on, and
 * whether the user ticked it.
 */
public final class CategoryEntry {
    public final String name;
    public final String title;
    public boolean selected;

    public CategoryEntry(String name, String title, boolean selected) {
        this.name = name;
        this.title = title;
        this.selected = selected;
    }
}
