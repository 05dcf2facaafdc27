/*
 * Runnable for main-thread dialog updates chosen by selectedTab. Values 0 and 2 finish with result
 * 3 and different messages, and 1 changes the message unless the dialog is finishing. Every other
 * value hands the activity and its dismiss action to AppUtils.showLoadingThenRun.
 */
package app.backup;

public final class StatusRunnable
implements Runnable {
    public final LoadingDialog holder;
    public final int selectedTab;

    public StatusRunnable(LoadingDialog loadingDialog, int n) {
        this.selectedTab = n;
        this.holder = loadingDialog;
    }

    /**
     * The message text is not kept, so this form always runs case 0.
     */
    public StatusRunnable(LoadingDialog loadingDialog, String errorMessage) {
        this.selectedTab = 0;
        this.holder = loadingDialog;
    }

    @Override
    public final void run() {
        switch (this.selectedTab) {
            case 0: {
                this.holder.showResult(3, 2131953339);
                break;
            }
            case 1: {
                LoadingDialog holder = this.holder;
                // Once showResult has started finishing, this message change is skipped.
                if (holder._finishing) break;
                holder.messageView.setText(2131952087);
                break;
            }
            case 2: {
                this.holder.showResult(3, 2131953338);
                break;
            }
            case 3: {
                LoadingDialog holder = this.holder;
                AppUtils.showLoadingThenRun(holder.activity, holder.onDismiss);
                break;
            }
            default: {
                LoadingDialog holder = this.holder;
                AppUtils.showLoadingThenRun(holder.activity, holder.onDismiss);
            }
        }
    }
}
