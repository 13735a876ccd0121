// Stand-in of the host: the server's data sets, the "tableDatas" list of host.json ("name", "type",
// "connection", "parameters"), typed like a template's <TableData> elements.
package com.fr.file;

import com.fr.config.DefaultConfiguration;
import com.fr.data.TableData;
import com.fr.workspace.simple.HostData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import javax.xml.parsers.DocumentBuilderFactory;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableDataConfig extends DefaultConfiguration {

    private static final TableDataConfig INSTANCE = new TableDataConfig();

    public static TableDataConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The data sets by name, in the order given.
     */
    public Map<String, TableData> getTableDatas() throws Exception {
        // each entry becomes the <TableData> element a template would hold, read the same way
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("TableDatas");
        for (Map<String, Object> entry : HostData.list("tableDatas")) {
            Element xml = document.createElement("TableData");
            for (String name : new String[]{"name", "type", "connection"}) {
                if (entry.get(name) != null) {
                    xml.setAttribute(name, String.valueOf(entry.get(name)));
                }
            }
            if (entry.get("parameters") instanceof List) {
                for (Object parameter : (List<?>) entry.get("parameters")) {
                    Element element = document.createElement("Parameter");
                    element.setAttribute("name", String.valueOf(parameter));
                    xml.appendChild(element);
                }
            }
            root.appendChild(xml);
        }
        Map<String, TableData> tableDatas = new LinkedHashMap<String, TableData>();
        for (TableData tableData : TableData.readAll(root)) {
            tableDatas.put(tableData.getName(), tableData);
        }
        return tableDatas;
    }
}
