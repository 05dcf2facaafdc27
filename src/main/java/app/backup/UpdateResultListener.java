package app.backup;

import app.icons.FrameExtractor;

public final class UpdateResultListener implements M3.f_2 {
    public final int kind;
    public final FrameExtractor owner;
    public UpdateResultListener(FrameExtractor owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void w(Object result) {
        // Kind 0 calls completeUpdate when install status is 11 and starts type 1 when
        // availability is 3. Both can happen in one call. Other kinds act only when availability
        // is 2.
        switch (kind) {
            case 0: {
                q4.a_2 info = (q4.a_2) result;
                final FrameExtractor o = owner;
                if (info.b == 11) {
                    o.completeUpdate();
                }

                if (info.a == 3) {
                    o.startUpdate(info, 1);
                }
                return;
            }

            default: {
                q4.a_2 info = (q4.a_2) result;
                final FrameExtractor owner = this.owner;
                // Start update type 0 when it is offered, else type 1.
                if (info.a == 2
                        && info.a(q4.k_2.a(0))
                        != null) {

                    owner.startUpdate(info, 0);

                } else if (info.a == 2
                        && info.a(q4.k_2.a(1)) != null) {

                    owner.startUpdate(info, 1);
                }
                return;
            }

        }
    }
}
