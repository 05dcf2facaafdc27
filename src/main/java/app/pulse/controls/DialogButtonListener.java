/*
 * Handles a click on a PrimeDialog button: it dismisses the dialog, then runs the owner's
 * secondaryAction when kind is 0, or its confirmAction for any other kind, and does nothing more
 * when that action is null.
 */
package app.pulse.controls;

import android.app.Dialog;
import android.view.View;

public final class DialogButtonListener implements View.OnClickListener
{
	public final int kind;
	public final PrimeDialog owner;
	public final Dialog dialog;

    public DialogButtonListener(PrimeDialog owner, Dialog dialog, int kind)
    {
        super();

        this.kind = kind;
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view)
    {
    	switch(this.kind)
    	{
    		case 0:
    		{
                this.dialog.dismiss();

                // The action is read from the owner at click time, so an action set after
                // buildDialog still runs.
                final Runnable action = (Runnable)(this.owner.secondaryAction);
                if(action != null)
                    action.run();
    			return;
    		}
    		default:
    		{
                this.dialog.dismiss();

                final Runnable action = (Runnable)(this.owner.confirmAction);
                if(action != null)
                    action.run();
    			return;
    		}
    	}
    }
}
