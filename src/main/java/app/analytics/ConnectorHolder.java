/*
 * Holds one CrashlyticsHolder, set at construction and never reassigned.
 */
package app.analytics;

import crash.CrashlyticsHolder;

public final class ConnectorHolder {
    public final CrashlyticsHolder connector;

    public ConnectorHolder(CrashlyticsHolder crashlyticsHolder) {
        this.connector = crashlyticsHolder;
    }
}
