package v0;

import java.io.Serializable;

/** Told the result code of a profile install, with the failure when there is one. */
public interface InstallCallback {
    void onInstallResult(int code, Serializable data);
}
