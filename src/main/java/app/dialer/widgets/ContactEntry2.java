package app.dialer.widgets;

import app.launcher.recent.ItemInfo;

/**
 * A contact with the forms the dialer search compares against, worked out once when the list is
 * loaded: the folded name, the name on the keypad and the number's digits.
 */
public final class ContactEntry2 {
    public final ItemInfo item;
    public final String searchName;
    public final String nameDigits;
    public final String numberDigits;

    public ContactEntry2(ItemInfo item) {
        this.item = item;
        // Contacts keep the name in title and the number in packageName.
        searchName = item.title == null ? "" : PhoneNumberUtils.normalize(item.title);
        nameDigits = PhoneNumberUtils.toKeypadDigits(searchName).trim();
        numberDigits = item.packageName == null ? "" : PhoneNumberUtils.digitsOnly(item.packageName);
    }
}
