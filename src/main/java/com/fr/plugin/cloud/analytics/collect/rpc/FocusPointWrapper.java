/*
 * Carries one focus point's fields across a remote call as a serializable bean. Each setter
 * returns the same instance so calls chain, e.g. new
 * FocusPointWrapper().setId(id).setText(text).setSource(source). Every field is null until it is
 * set, and the class itself checks no value.
 */
package com.fr.plugin.cloud.analytics.collect.rpc;

import com.fr.intelli.record.Original;

import java.io.Serializable;

/**
 * 经远程调用提交的埋点内容；username为空时由服务端取当前连接的用户
 */
public class FocusPointWrapper implements Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize on the
     * other side.
     */
    private static final long serialVersionUID = -3307611573542167404L;

    private String id;
    private String text;
    /**
     * The point's origin, sent as the enum constant itself.
     */
    private Original source;
    private String username;
    private String ip;
    private String title;
    /**
     * Any object, but it must itself be serializable, or serializing the wrapper throws.
     */
    private Object body;

    public String getId() {
        return id;
    }

    public FocusPointWrapper setId(String id) {
        this.id = id;
        return this;
    }

    public String getText() {
        return text;
    }

    public FocusPointWrapper setText(String text) {
        this.text = text;
        return this;
    }

    public Original getSource() {
        return source;
    }

    public FocusPointWrapper setSource(Original source) {
        this.source = source;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public FocusPointWrapper setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getIp() {
        return ip;
    }

    public FocusPointWrapper setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public FocusPointWrapper setTitle(String title) {
        this.title = title;
        return this;
    }

    public Object getBody() {
        return body;
    }

    public FocusPointWrapper setBody(Object body) {
        this.body = body;
        return this;
    }
}
