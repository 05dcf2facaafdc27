/*
 * Acts on an app update query result for a FrameExtractor owner, with the kind fixed at
 * construction choosing the behavior. Kind 0 may call completeUpdate and then startUpdate with
 * type 1; any other kind may start an update with type 0 or 1 when availability is 2.
 */
package app.backup;

import app.icons.FrameExtractor;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;

public final class UpdateResultListener implements OnSuccessListener<Object> {
    public final int kind;
    public final FrameExtractor owner;
    public UpdateResultListener(FrameExtractor owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void onSuccess(Object result) {
        switch (kind) {
            case 0: {
                AppUpdateInfo info = (AppUpdateInfo) result;
                final FrameExtractor o = owner;
                // The two checks are independent, so one result can trigger completeUpdate and
                // then startUpdate.
                if (info.installStatus() == 11) {
                    o.completeUpdate();
                }

                if (info.updateAvailability() == 3) {
                    o.startUpdate(info, 1);
                }
                return;
            }

            default: {
                AppUpdateInfo info = (AppUpdateInfo) result;
                final FrameExtractor owner = this.owner;
                // Start update type 0 when it is offered, else type 1.
                if (info.updateAvailability() == 2
                        && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {

                    owner.startUpdate(info, 0);

                } else if (info.updateAvailability() == 2
                        && info.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {

                    owner.startUpdate(info, 1);
                }
                return;
            }

        }
    }
}
