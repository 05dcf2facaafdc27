/*
 * Immutable pairing of a contact item with its position in the list.
 */
package app.dialer.widgets;

import app.launcher.recent.ItemInfo;

public final class ContactEntry {
    public final ItemInfo contact; public final int position;
    public ContactEntry(ItemInfo contact, int position) { this.contact = contact; this.position = position; }
}
