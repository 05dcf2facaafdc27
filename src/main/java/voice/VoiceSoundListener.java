package voice;

/**
 * The owner object a view carries under its tag 0x7f0a0501 (AppHelper.setViewTagValue).
 */
public interface VoiceSoundListener {
}
