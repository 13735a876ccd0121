// Stand-in of the host: gives the BI product's view of the users' product types.
package com.finebi.foundation.api.provider;

public enum UserTypeManager {
    INSTANCE;

    private final UserTypeProxy proxy = new UserTypeProxy();

    public UserTypeProxy getProxy() {
        return proxy;
    }
}
