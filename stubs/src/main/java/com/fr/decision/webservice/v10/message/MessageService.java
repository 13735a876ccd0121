// Stand-in of the host: messages to the server's users; a message to the super role is kept in memory and
// written to the log.
package com.fr.decision.webservice.v10.message;

import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.log.FineLoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageService {

    private static final MessageService INSTANCE = new MessageService();

    // stand-in state: the messages sent to the super role, oldest first
    private final List<Map<String, Object>> supperRoleMessages = new CopyOnWriteArrayList<Map<String, Object>>();

    public static MessageService getInstance() {
        return INSTANCE;
    }

    public void sendMessage2SupperRole(String message, String url, MessageUrlType urlType) {
        Map<String, Object> sent = new HashMap<String, Object>();
        sent.put("message", message);
        sent.put("url", url);
        sent.put("urlType", urlType);
        supperRoleMessages.add(sent);
        FineLoggerFactory.getLogger().info("message to the super role: {} ({} {})", message, urlType, url);
    }

    /**
     * Stand-in: the messages sent to the super role ("message", "url", "urlType").
     */
    public List<Map<String, Object>> getSupperRoleMessages() {
        return Collections.unmodifiableList(supperRoleMessages);
    }
}
