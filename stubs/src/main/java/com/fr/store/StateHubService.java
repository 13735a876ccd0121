// Stand-in of the host: shared state of one service, visible to every cluster node.
package com.fr.store;

public interface StateHubService {

    /**
     * Sets the key only when it has no value; true when this call set it.
     */
    boolean setIfNotExist(String key, String value);

    void deleteLock(String key);
}
