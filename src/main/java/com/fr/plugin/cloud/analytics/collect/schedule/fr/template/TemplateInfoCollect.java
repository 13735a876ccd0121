/*
 * Collects information from one template file node, for the one file extension an implementation
 * declares.
 */
package com.fr.plugin.cloud.analytics.collect.schedule.fr.template;

import com.fr.base.extension.FileExtension;
import com.fr.file.filetree.FileNode;

import java.io.Serializable;

/**
 * 一种模板文件的信息收集
 */
public interface TemplateInfoCollect extends Serializable {

    /**
     * 处理的模板后缀
     */
    FileExtension extension();

    void collect(FileNode fileNode) throws Exception;
}
