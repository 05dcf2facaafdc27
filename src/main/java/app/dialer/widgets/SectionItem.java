/*
 * Pairs a contact with the section key of its list slot. The sticky header decoration treats a
 * non-null key as marking a header row.
 */
package app.dialer.widgets;

import app.launcher.recent.ItemInfo;

public final class SectionItem {
    public final ItemInfo contact; public final String sectionKey;
    public SectionItem(String sectionKey, ItemInfo contact) { this.sectionKey = sectionKey; this.contact = contact; }
}
