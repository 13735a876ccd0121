// Stand-in of the host: the helper for configuration changes in a local workspace.
package com.fr.transaction;

public class LocalConfigurationHelper {

    public LocalConfigurationHelper() {
    }
}
