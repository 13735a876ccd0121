/*
 * Matches a scheduler job key when its name or its group equals the string form of the key of any
 * UpdateTaskTypes value.
 */
package com.fr.plugin.cloud.analytics.collect.listener.resource;

import com.fr.third.v2.org.quartz.JobKey;
import com.fr.third.v2.org.quartz.Matcher;
import com.fr.update.base.UpdateTaskTypes;

/**
 * 只匹配平台的资源更新任务：任务名或分组为某个更新类型的key
 */
public class ResourceUpdateListenerFilter implements Matcher<JobKey> {
    private static final long serialVersionUID = 3362841176437127401L;

    @Override
    public boolean isMatch(JobKey key) {
        // Returns at the first type whose key matches either part; false comes only after every
        // type has missed, and always when there are no types.
        for (UpdateTaskTypes type : UpdateTaskTypes.values()) {
            String typeKey = String.valueOf(type.getKey());
            if (typeKey.equals(key.getName()) || typeKey.equals(key.getGroup())) {
                return true;
            }
        }
        return false;
    }
}
