// Stand-in of the host: the plain answer of the market's API: a status and its data.
package com.fr.base.top.impl;

public class DefaultMarketApiResponse {

    private String status;
    private Object data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
