/*
 * Routes emoji settings for a TextView to a VoiceSoundListener, but only while
 * EmojiProcessor.instance exists. Otherwise filters and transformations come back unchanged and
 * visibility changes are ignored.
 */
package app.emoji.text;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import app.emoji.core.EmojiHelperBase;
import app.network.EmojiProcessor;

public final class TextViewEmojiHelper extends EmojiHelperBase {

    public final VoiceSoundListener helper;

    public TextViewEmojiHelper(TextView textView) {
	helper = new VoiceSoundListener(textView);
    }



    @Override
    public final boolean isEnabledState() {
	return helper.enabled;
    }



    @Override
    public final void setVisibleState(boolean enabled) {
	if (!(EmojiProcessor.instance != null)) {
	    return;
	}

	helper.setVisibleState(enabled);
    }



    @Override
    public final void setActiveState(boolean enabled) {
	if (!(EmojiProcessor.instance != null)) {
	    // Without a processor the flag is still stored on helper, so isEnabledState reports it.
	    helper.enabled = enabled;
	} else {
	    helper.setActiveState(enabled);
	}
    }



    @Override
    public final TransformationMethod wrapTransformation(TransformationMethod method) {
	// Returns the argument unchanged when no processor exists.
	if (!(EmojiProcessor.instance != null)) {
	    return method;
	}

	return helper.wrapTransformation(method);
    }



    @Override
    public final InputFilter[] applyInputFilters(InputFilter[] filters) {
	if (!(EmojiProcessor.instance != null)) {
	    return filters;
	}

	return helper.applyInputFilters(filters);
    }
}
