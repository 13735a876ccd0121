// Stand-in of the host: the parameters of a manual backup (the plug-in reads none of them).
package com.fr.decision.system.bean;

public class BackupNodeBean {
}
