/*
 * Runnable that calls onFinished on a PurchaseFlowListener. Every selectedTab value reaches
 * onFinished, and the String constructor records kind 3 without keeping the message.
 */
package app.backup;

public final class FinishRunnable implements Runnable {
    public final PurchaseFlowListener target;
    public final int selectedTab;

    public FinishRunnable(PurchaseFlowListener object, int n) {
        this.selectedTab = n;
        this.target = object;
    }

    public FinishRunnable(PurchaseFlowListener object, String errorMessage) {
        this.selectedTab = 3;
        this.target = object;
    }

    @Override
    public final void run() {
        switch (this.selectedTab) {
            case 0:
                this.target.onFinished();
                break;
            case 1:
                this.target.onFinished();
                break;
            case 2:
                this.target.onFinished();
                break;
            default:
                this.target.onFinished();
                break;
        }

    }

}
