// Stand-in of the host: the statement of a database submission and its follow-up jobs (a <DMLConfig> element).
package com.fr.write.config;

import com.fr.base.io.XMLReadHelper;
import com.fr.js.Commit2DBJavaScript;
import com.fr.write.DMLConfigJob;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.List;

public class DMLConfig {

    private final List<Object> submitJobs = new ArrayList<Object>();

    /**
     * The jobs are the element's children in order: a <DBManipulation> is a DMLConfigJob, a
     * <JavaScript> any other job (its action).
     */
    public DMLConfig(Element xml) {
        for (Element job : XMLReadHelper.elements(xml, null)) {
            if ("DBManipulation".equals(job.getTagName())) {
                submitJobs.add(new DMLConfigJob(job));
            } else if ("JavaScript".equals(job.getTagName())) {
                submitJobs.add(Commit2DBJavaScript.action(job));
            }
        }
    }

    public int getSubmitJobCount() {
        return submitJobs.size();
    }

    public Object getSubmitJob(int index) {
        return submitJobs.get(index);
    }

    /**
     * Stand-in: the config of a <DMLConfig> element by its type attribute (InsertConfig, DeleteConfig,
     * UpdateConfig, IntelliDMLConfig, or any other for a plain DMLConfig); null for no element.
     */
    public static DMLConfig read(Element xml) {
        if (xml == null) {
            return null;
        }
        String type = String.valueOf(XMLReadHelper.attr(xml, "type"));
        switch (type) {
            case "InsertConfig":
                return new InsertConfig(xml);
            case "DeleteConfig":
                return new DeleteConfig(xml);
            case "UpdateConfig":
                return new UpdateConfig(xml);
            case "IntelliDMLConfig":
                return new IntelliDMLConfig(xml);
            default:
                return new DMLConfig(xml);
        }
    }
}
