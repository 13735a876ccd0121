// Stand-in of the host: the installed plug-ins (the "plugins" list of host.json, read on each call) and the
// plug-in store's offer (the "storePlugins" list: "id", "name", "version").
package com.fr.decision.webservice.v10.plugin;

import com.fr.decision.webservice.bean.plugin.InstallationPluginBean;
import com.fr.decision.webservice.bean.plugin.PluginStatusBean;
import com.fr.decision.webservice.bean.plugin.StorePluginBean;
import com.fr.workspace.simple.HostData;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PluginService {

    private static final PluginService INSTANCE = new PluginService();

    public static PluginService getInstance() {
        return INSTANCE;
    }

    public List<InstallationPluginBean> getInstallationPluginList() {
        List<InstallationPluginBean> plugins = new ArrayList<InstallationPluginBean>();
        for (Map<String, Object> descriptor : HostData.list("plugins")) {
            plugins.add(new InstallationPluginBean(descriptor));
        }
        return plugins;
    }

    /**
     * The store's plug-ins with the id (all when null). The two other filters, which the plug-in leaves
     * null, are not kept by the stand-in.
     */
    public List<StorePluginBean> searchStorePlugin(String keyword, String category, String id) {
        List<StorePluginBean> found = new ArrayList<StorePluginBean>();
        for (Map<String, Object> entry : HostData.list("storePlugins")) {
            if (id == null || id.equals(entry.get("id"))) {
                found.add(new StorePluginBean(entry));
            }
        }
        return found;
    }

    /**
     * The installed plug-ins the store has another version of.
     */
    public List<PluginStatusBean> getInstallPluginUpdateList() {
        List<PluginStatusBean> updates = new ArrayList<PluginStatusBean>();
        for (InstallationPluginBean installed : getInstallationPluginList()) {
            for (StorePluginBean offered : searchStorePlugin(null, null, installed.getId())) {
                if (offered.getVersion() != null && !offered.getVersion().equals(installed.getVersion())) {
                    updates.add(new PluginStatusBean(installed.getId()));
                    break;
                }
            }
        }
        return updates;
    }

    /**
     * Marks the installed plug-in inactive; false when it is not installed.
     */
    public boolean disablePlugin(String id) {
        return changeInstalled(id, plugin -> plugin.put("active", false));
    }

    /**
     * Installs the store's version of the plug-in; false when the store or the server lacks it.
     */
    public boolean updatePluginFromStore(String id) {
        for (StorePluginBean offered : searchStorePlugin(null, null, id)) {
            return changeInstalled(id, plugin -> plugin.put("version", offered.getVersion()));
        }
        return false;
    }

    /**
     * Installs a plug-in package (a zip holding its plugin.xml) over the installed plug-in of that
     * id; false when the package is not that plug-in's.
     */
    public boolean updatePluginFromDisk(String id, InputStream pluginZip) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(pluginZip)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.getName().endsWith("plugin.xml")) {
                    Element descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(zip).getDocumentElement();
                    String version = descriptor.getElementsByTagName("version").item(0).getTextContent();
                    return id.equals(descriptor.getElementsByTagName("id").item(0).getTextContent())
                            && changeInstalled(id, plugin -> plugin.put("version", version));
                }
            }
        }
        return false;
    }

    /**
     * Stand-in: changes the installed plug-in's entry and writes host.json back.
     */
    @SuppressWarnings("unchecked")
    private boolean changeInstalled(String id, Consumer<Map<String, Object>> change) {
        Map<String, Object> data = HostData.read();
        Object plugins = data.get("plugins");
        for (Object plugin : plugins instanceof List ? (List<Object>) plugins : new ArrayList<Object>()) {
            if (plugin instanceof Map && id.equals(((Map) plugin).get("id"))) {
                change.accept((Map<String, Object>) plugin);
                HostData.write(data);
                return true;
            }
        }
        return false;
    }
}
