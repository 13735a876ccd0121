// Stand-in of the host: the record of a time spent on something (from a start to a finish).
package com.fr.intelli.record;

import java.util.Date;

public class ConsumePoint {

    // stand-in state: the recorded columns
    private String id;
    private int source;
    private Date time;
    private String username;
    private String ip;
    private long finish;
    private long consume;
    private long memory;
    private String title;
    private String text;
    private int type;
    private String comment;
    private String body;

    public static class Builder {

        private final ConsumePoint point = new ConsumePoint();

        public Builder() {
        }

        public Builder id(String id) {
            point.id = id;
            return this;
        }

        public Builder source(Original source) {
            point.source = source.toInt();
            return this;
        }

        public Builder time(long time) {
            point.time = new Date(time);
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

        public Builder finish(long finish) {
            point.finish = finish;
            return this;
        }

        public Builder text(String text) {
            point.text = text;
            return this;
        }

        /**
         * The time consumed is the span from time to finish.
         */
        public ConsumePoint build() {
            if (point.time != null) {
                point.consume = point.finish - point.time.getTime();
            }
            return point;
        }
    }
}
