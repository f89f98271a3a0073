package com.callerix.cloudclassroom.bean;

/**
 * Common head of the server's JSON answers: status 1 means ok, message is the server's text.
 * Concrete with a no-arg constructor, since NetworkRequest parses every answer into it with Gson.
 */
public class JsonBaseBean {
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }
}
