/*
 * Builds the Intent to launch from a given host FragmentActivity.
 */
package app.pulse.controls;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public interface IntentFactory {
    Intent createIntent(FragmentActivity host);
}
