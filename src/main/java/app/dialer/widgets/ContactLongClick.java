/*
 * Long-press listener that opens a contact's details in the dialer activity, passing the entry's
 * timestamp field as the contact key. The action value chosen at construction decides how the
 * activity is found: 0 expects a ContactAdapter whose extra holds NotificationParams, and any
 * other value expects a MultiModeAdapter whose extra holds a TaggedHandler.
 */
package app.dialer.widgets;

import app.home.MultiModeAdapter;
import app.home.TaggedHandler;

import app.core.NotificationParams;

import android.view.View;

import zennotec.launcher.evviro.ui.dialer.DialerActivity;

import app.category.view.ContactAdapter;

import androidx.recyclerview.widget.RecyclerView;

import app.launcher.recent.ItemInfo;

public final class ContactLongClick implements View.OnLongClickListener {
    public final ItemInfo contact; public final int action; public final RecyclerView.Adapter adapter;
    public ContactLongClick(RecyclerView.Adapter adapter, ItemInfo contact, int action) { this.action = action; this.adapter = adapter; this.contact = contact; }
    @Override public final boolean onLongClick(View view) { ItemInfo contactEntry = contact;
switch (action) {
 case 0: { NotificationParams notificationParams = (NotificationParams) ((ContactAdapter) adapter).extra;
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        DialerActivity.openContact((DialerActivity) notificationParams.target, contactEntry.timestamp); return true; }
 default: { TaggedHandler taggedHandler = (TaggedHandler) ((MultiModeAdapter) adapter).extra;
                        DialerActivity dialerActivity = (DialerActivity) taggedHandler.target; DialerActivity.openContact(dialerActivity, contactEntry.timestamp); return true; } } } }
