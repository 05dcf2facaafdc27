package callbacks;

/** Told the state a settings row should show, as a small number the row maps to its look. */
public interface ActionClickListener {
    void onSettingChanged(int value);
}
