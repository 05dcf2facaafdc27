package app.dialer.widgets;

/**
 * What the dialer's index rail is given to follow a picked section. The rail casts it to
 * {@link DialerLoadCallback} and scrolls that activity's contact list itself, so it declares no
 * method.
 */
public interface SectionPickedListener {
}
