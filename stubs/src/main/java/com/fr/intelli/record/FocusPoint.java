// Stand-in of the host: the record of a use of a server function.
package com.fr.intelli.record;

import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class FocusPoint {

    private String id;
    private String text;
    private int source;
    private String username;
    private String ip;
    private String title;
    private String body;
    private Date time = new Date();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static FocusPoint create(String id, String text, Original source, Object body) {
        FocusPoint point = create(id, text, source);
        point.body = bodyText(body);
        return point;
    }

    public static FocusPoint create(String id, String text, Original source) {
        FocusPoint point = new FocusPoint();
        point.id = id;
        point.text = text;
        point.source = source.toInt();
        return point;
    }

    /**
     * A body is kept as text: maps and collections as their JSON.
     */
    private static String bodyText(Object body) {
        if (body instanceof Map) {
            JSONObject object = JSONObject.create();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) body).entrySet()) {
                object.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return object.toString();
        }
        if (body instanceof Collection) {
            JSONArray array = JSONFactory.createJSON((Collection) body);
            return array.toString();
        }
        return body == null ? null : body.toString();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getSource() {
        return source;
    }

    public static class Builder {

        private final FocusPoint point = new FocusPoint();

        public Builder id(String id) {
            point.id = id;
            return this;
        }

        public Builder text(String text) {
            point.text = text;
            return this;
        }

        public Builder source(Original source) {
            point.source = source.toInt();
            return this;
        }

        public Builder username(String username) {
            point.username = username;
            return this;
        }

        public Builder ip(String ip) {
            point.ip = ip;
            return this;
        }

        public Builder title(String title) {
            point.title = title;
            return this;
        }

        public Builder body(Object body) {
            point.body = bodyText(body);
            return this;
        }

        public FocusPoint build() {
            return point;
        }
    }
}
