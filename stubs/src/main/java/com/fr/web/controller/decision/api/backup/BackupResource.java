// Stand-in of the host: the web controller of the server's backups (a target the plug-in's agent instruments).
package com.fr.web.controller.decision.api.backup;

import com.fr.decision.system.bean.BackupNodeBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BackupResource {

    public void manualBackup(HttpServletRequest request, HttpServletResponse response, String version, String name,
                             BackupNodeBean node) {
        // the host's backup is not rebuilt
    }

    public void rollback(HttpServletRequest request, HttpServletResponse response, String version, String name,
                         String type) {
        // the host's backup restore is not rebuilt
    }
}
