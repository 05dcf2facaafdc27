/*
 * Exposes the VersionSource version through one shared instance, INSTANCE.
 */
package app.config;

import version.VersionSource;

public final class ConfigProvider {

    public static final ConfigProvider INSTANCE = new ConfigProvider();

    public final int getVersion() {
        return VersionSource.getVersion();
    }
}
