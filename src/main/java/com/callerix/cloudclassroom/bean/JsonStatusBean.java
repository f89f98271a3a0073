/*
 * Exposes the private clientid only through getClientId; there is no setter.
 */
package com.callerix.cloudclassroom.bean;

public class JsonStatusBean extends JsonBaseBean {
    private String clientid;

    public String getClientId() {
        return clientid;
    }
}
