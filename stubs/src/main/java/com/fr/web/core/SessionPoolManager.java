// Stand-in of the host: the open template sessions, kept in memory.
package com.fr.web.core;

import com.fr.stable.web.SessionProvider;
import com.fr.stable.web.WebContextProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SessionPoolManager {

    // stand-in state: the open sessions by id
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<String, Session>();

    /**
     * Stand-in: opens a session on the template for the user at the address; gives its id.
     */
    public static String openSession(String relativePath, String userName, String address) {
        String id = UUID.randomUUID().toString();
        SESSIONS.put(id, new Session(relativePath, userName, address));
        return id;
    }

    /**
     * The session with the id as the type asked, or null.
     */
    public static <T> T getSessionIDInfor(String id, Class<T> type) {
        Session session = SESSIONS.get(id);
        return type.isInstance(session) ? type.cast(session) : null;
    }

    public static void closeSession(String id) {
        SESSIONS.remove(id);
    }

    /**
     * Stand-in: the open sessions.
     */
    public static List<SessionProvider> getSessions() {
        return new ArrayList<SessionProvider>(SESSIONS.values());
    }

    private static class Session implements SessionProvider, WebContextProvider {

        private final long startTime = System.currentTimeMillis();
        private final String relativePath;
        private final String userName;
        private final String address;

        Session(String relativePath, String userName, String address) {
            this.relativePath = relativePath;
            this.userName = userName;
            this.address = address;
        }

        @Override
        public WebContextProvider getWebContext() {
            return this;
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public String getRelativePath() {
            return relativePath;
        }

        @Override
        public String getUserName() {
            return userName;
        }

        @Override
        public String getAddress() {
            return address;
        }
    }
}
