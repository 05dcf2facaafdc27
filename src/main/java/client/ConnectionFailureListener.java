package client;

import status.ConnectionStatus;

/** Told when a service connection failed. */
public interface ConnectionFailureListener {
    void onConnectionFailed(ConnectionStatus status);
}
