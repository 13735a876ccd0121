// Stand-in of the host: a request to the market's API, answered with a T.
package com.fr.base.top.impl;

import com.fr.base.top.exception.ApiException;
import com.fr.stable.StringUtils;

import java.util.Map;

public abstract class BaseMarketApiRequest<T> {

    /**
     * The API method, sent as the parameter "method".
     */
    public abstract String getApiMethodName();

    public abstract String getRequestUrl();

    /**
     * Checks the parameters before the request is sent.
     */
    public abstract void check() throws ApiException;

    public abstract Map<String, String> getParams();

    public abstract Class<T> getResponseClass();

    protected void checkStringParam(String name, String value) throws ApiException {
        if (StringUtils.isEmpty(value)) {
            throw new ApiException("parameter " + name + " is empty");
        }
    }
}
