package app.personalization;

/*
 * Stand-in for Firebase Remote Config's internal Personalization listener (firebase-config, not
 * served), which logs the personalization arm of each parameter read. Only UiTask's default
 * branch reads it, and nothing in the app builds that kind.
 */

import app.arms.ArmState;

/** Logs the personalization arm each remote config parameter was given (UiTask's last kind). */
public final class PersonalizationHandler {
    public final ArmState armState;

    public PersonalizationHandler(ArmState armState) {
        this.armState = armState;
    }
}
