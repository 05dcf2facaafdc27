package app.personalization;

import app.arms.ArmState;

/** Logs the personalization arm each remote config parameter was given (UiTask's last kind). */
public final class PersonalizationHandler {
    public final ArmState armState;

    public PersonalizationHandler(ArmState armState) {
        this.armState = armState;
    }
}
