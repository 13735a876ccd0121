/*
 * Supplies the accessors registered regardless of product or config: session closing, manual
 * backup and rollback, and resource export, import and upload usage.
 */
package com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.impl;

import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.CloudAnalyticsDynamicAccessor;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.CloseSessionUsage;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.ManualBackup;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.ManualRollback;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.transfer.ResourceExportUsage;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.transfer.ResourceImportUsage;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.accessor.impl.universal.transfer.ResourceUploadUsage;
import com.fr.plugin.cloud.analytics.collect.inspection.runtime.register.AccessorCollector;
import com.fr.stable.fun.DynamicAccessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UniversalAccessorCollector implements AccessorCollector {
    @Override
    public List<DynamicAccessor> register() {
        // Six new accessor instances are created on every call, so repeated register calls never
        // share objects; the array is typed as CloudAnalyticsDynamicAccessor, and copying it into
        // an ArrayList gives the caller a mutable List of DynamicAccessor.
        return new ArrayList<>(
                Arrays.asList(new CloudAnalyticsDynamicAccessor[]{
                        new CloseSessionUsage(), new ManualBackup(), new ManualRollback(),
                        new ResourceExportUsage(), new ResourceImportUsage(), new ResourceUploadUsage()
                })
        );
    }
}
