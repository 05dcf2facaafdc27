package client;

import status.ConnectionStatus;

/** Told how binding to a service went. */
public interface GridListener {
    void onReportResult(ConnectionStatus status);
}
