package app.backup;

/**
 * onFinished ends the flow whatever the outcome.
 */
public interface PurchaseFlowListener {
    void onFinished();
    void onResult(o2.j item, String featureName);
}
