/*
 * Scheduled task that walks every .cpt and .frm file under reportlets and hands each one to the
 * collector whose extension matches its name. Each collector then parses the file and submits its
 * own metrics record.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.template;

import com.fr.analysis.cloud.AnalysisCollectTask;
import com.fr.base.FRContext;
import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;
import com.fr.general.CloudCenter;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;

public class TemplateInfoCollectTask implements AnalysisCollectTask {

    private static final long serialVersionUID = -8555550904895566400L;
    /**
     * 默认每天凌晨3.30
     */
    private static final String TEMPLATE_CRON = "0 30 3 ? * *";

    /**
     * Read once, when the class is loaded, so a configuration change takes effect only after a
     * reload.
     */
    private static final String CRON = CloudCenter.getInstance().acquireConf("market.analyze.config.template", TEMPLATE_CRON);

    public static final String ID = "FR-F5005";

    public static final String NAME = "tplInfo";

    public static final String TITLE = InterProviderFactory.getProvider().getLocText("Fine-Dec_Focus_Point_Template");

    /**
     * One collector per supported extension; every file is checked against both.
     */
    private final TemplateInfoCollect[] templateInfoCollects = {new CptCollect(), new FormCollect()};


    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCron() {
        return CRON;
    }

    public boolean isMultiNodeTask() {
        return false;
    }

    @Override
    public void collect() {
        // The listing is recursive and is limited to the CPT and FRM extensions.
        FileNode[] fileNodes = FRContext.getFileNodes().list("reportlets", new FileExtension[]{FileExtension.CPT, FileExtension.FRM}, true);
        for (FileNode fileNode : fileNodes) {
            for (TemplateInfoCollect collect : templateInfoCollects) {
                if (collect.extension().matchExtension(fileNode.getName())) {
                    try {
                        collect.collect(fileNode);
                    } catch (NoClassDefFoundError | Exception e) {
                        FineLoggerFactory.getLogger().warn(fileNode.getName() + " " + e.getMessage(), e);
                    }
                }
            }
        }
    }
}
