/*
 * Click listener for a contact row that dials the contact's stored number through the dialer
 * activity, which it reaches via the adapter's extra field.
 */
package app.dialer.widgets;

import app.core.NotificationParams;

import android.view.View;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;

import app.category.view.ContactAdapter;

import app.launcher.recent.ItemInfo;

public final class ContactCallClick implements View.OnClickListener {
    public final ItemInfo contact; public final int action; public final ContactAdapter adapter;
    public ContactCallClick(ContactAdapter adapter, ItemInfo contact, int action) { this.action = action; this.adapter = adapter; this.contact = contact; }
    @Override public final void onClick(View view) { ItemInfo contactEntry = contact;
switch (action) {
 // Every action value lands here. The number dialed is the entry's packageName field, and
 // adapter.extra must hold NotificationParams whose target is a DialerActivity, or the casts
 // throw.
 default: { NotificationParams notificationParams = (NotificationParams) adapter.extra;
                        ((DialerActivity) notificationParams.target).dialNumber(contactEntry.packageName); return; } } } }
