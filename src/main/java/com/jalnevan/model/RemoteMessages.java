/*
 * Serializable wrapper whose messages list Jackson binds from the messages key. The list is null
 * if the key is absent.
 */
package com.jalnevan.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class RemoteMessages implements Serializable {
    public final List<RemoteMessage> messages;

    public RemoteMessages(@JsonProperty("messages") List<RemoteMessage> messages) {
        this.messages = messages;
    }
}
