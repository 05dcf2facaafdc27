/*
 * Holds the text and the two actions of a confirm dialog and builds the dialog from them. The
 * setters resolve string resources through the host Context. buildDialog inflates dialog_prime,
 * fills in the title, the optional body and the buttons, and shows the result. The text fields are
 * read once, when buildDialog runs, but DialogButtonListener reads the two actions from this
 * object at click time.
 */
package app.pulse.controls;

import zennotec.launcher.evviro.R;
import app.home.UiActionRunnable;
import app.color2.OrbitUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import java.io.Serializable;
import java.util.concurrent.Executor;

public final class PrimeDialog
{
    /**
     * Used as a Context throughout; postTask also casts it to Executor, which requires the host
     * object to implement that interface.
     */
    public final Object host;

    public String title;
    public Object message;
    public Object secondaryLabel;
    public Object secondaryAction;
    public Object confirmAction;
    public Serializable confirmLabel;

    public boolean highlighted;

    public PrimeDialog ( Context context )
    {
        this.host = context;
    }

    public void setTitle ( int resId )
    {
        this.title = (( Context )host ).getString ( resId );
    }

    public void setMessage ( int resId )
    {
        this.message = (( Context )host ).getString ( resId );
    }

    public void setSecondaryLabel ( int resId )
    {
        this.secondaryLabel = (( Context )host ).getString ( resId );
    }

    /**
     * openFd works only for assets stored uncompressed. The FileNotFoundException it throws
     * otherwise becomes a null return here, while other IOExceptions reach the caller.
     */
    public FileInputStream openAssetStream(final AssetManager assets, final String path) throws IOException
    {
        try
        {
            return (FileInputStream)assets.openFd(path).createInputStream();
        }
        catch(FileNotFoundException exception)
        {
            final String message = exception.getMessage();
            if (( message != null ) && message.contains("compressed"));
            return null;
        }
    }

    public void setConfirmAction ( int resId, Runnable action )
    {
        this.confirmLabel = ( Serializable )(( Context )host ).getString ( resId );
        this.confirmAction = ( Object )action;
    }

    public void postTask(final int which, final Serializable later)
    {
        final UiActionRunnable task = new UiActionRunnable(this, which, later, 9);
        ((Executor)host).execute(task);
    }

    public Dialog buildDialog ()
    {
        Context context = ( Context ) this.host;
        Dialog dialog = new Dialog ( context, R.style.AppDialogStyle );
        dialog.setContentView ( R.layout.dialog_prime );

        Typeface font = OrbitUtils.getAppTypeface ( context );
        OrientationViews.setTypefaceKeepStyle ( dialog.findViewById ( R.id.root ), font );
        ((TextView)dialog.findViewById(R.id.title)).setText(title);
        TextView tv = ((TextView)dialog.findViewById(R.id.body));
        // The body is filled and made visible only for a non-empty message, which must hold a
        // String because it is cast.
        if ( message != null && (( String ) message).length () > 0 ) {
        tv.setText(( String ) message );
        tv.setVisibility(TextView.VISIBLE); }

        TextView button = ((TextView)dialog.findViewById(R.id.secondary_action));
        // Without a secondary label, the secondary button keeps the layout's visibility and gets
        // no click listener.
        if ( secondaryLabel != null ) {
        button.setText(( String )secondaryLabel);
        button.setVisibility(TextView.VISIBLE);
        button.setOnClickListener(new DialogButtonListener ( this, dialog, 0));
        }

        button = ((TextView)dialog.findViewById(R.id.confirm_action));
        // A null confirmLabel shows as empty text.
        button.setText(( String )confirmLabel);

        if ( highlighted ) {
        button.setBackgroundResource(R.drawable.drawer_btn_bg);
        button.setTextColor(context.getColor(R.color.colorPrimary));
        }

        // Kind 1 routes the click to confirmAction; DialogButtonListener treats every kind other
        // than 0 this way.
        button.setOnClickListener(new DialogButtonListener ( this, dialog, 1));
        // The dialog is already showing when it is returned.
        dialog.show();
        return dialog;
    }
}
