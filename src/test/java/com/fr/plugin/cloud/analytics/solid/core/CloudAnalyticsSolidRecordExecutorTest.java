/*
 * Checks the executor's state-hub lock against an in-memory lock and store installed before each
 * test. After feedBackTask with an empty auth, setIfNotExist on the "solid" key fails, which shows
 * the key is taken. A separate executor then calls restart, deleteSolidFile or unlockSolidFile,
 * and setIfNotExist succeeds again. Because a second instance releases the key, the lock is shown
 * to live in the state hub and not in executor fields.
 */
package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;
import com.fr.store.StateHubManager;
import com.fr.store.impl.MemoryLock;
import com.fr.store.impl.MemoryStore;

import junit.framework.TestCase;

import org.junit.Assert;
import org.junit.Test;

public class CloudAnalyticsSolidRecordExecutorTest extends TestCase {

    @Override
    protected void setUp() throws Exception {
        // Replaces the hub's lock and storage with in-memory versions, so the tests need no
        // external store.
        StateHubManager.setLock(new MemoryLock());
        StateHubManager.setStorage(new MemoryStore());
    }

    @Test
    public void testFeedBackTask() throws Exception {
        CloudAnalyticsSolidRecordExecutor executor = new CloudAnalyticsSolidRecordExecutor();
        executor.feedBackTask("");
        // false means the key already exists, taken by feedBackTask even when no report content is
        // returned.
        Assert.assertFalse(StateHubManager.applyForService("solid").setIfNotExist("solidFilePath", SolidCollectConstants.FILE_PATH));
    }

    @Test
    public void testRestart() throws Exception {
        CloudAnalyticsSolidRecordExecutor executor = new CloudAnalyticsSolidRecordExecutor();
        executor.feedBackTask("");
        Assert.assertFalse(StateHubManager.applyForService("solid").setIfNotExist("solidFilePath", SolidCollectConstants.FILE_PATH));
        // A new instance is enough to release the key, since release goes only through the shared
        // state hub.
        new CloudAnalyticsSolidRecordExecutor().restart();
        Assert.assertTrue(StateHubManager.applyForService("solid").setIfNotExist("solidFilePath", SolidCollectConstants.FILE_PATH));
    }

    @Test
    public void testDeleteSolidFile() throws Exception {
        CloudAnalyticsSolidRecordExecutor executor = new CloudAnalyticsSolidRecordExecutor();
        executor.feedBackTask("");
        Assert.assertFalse(StateHubManager.applyForService("solid").setIfNotExist("solidFilePath", SolidCollectConstants.FILE_PATH));
        new CloudAnalyticsSolidRecordExecutor().deleteSolidFile();
        Assert.assertTrue(StateHubManager.applyForService("solid").setIfNotExist("solidFilePath", SolidCollectConstants.FILE_PATH));
    }

    @Test
    public void testUnlockSolidFile() throws Exception {
        CloudAnalyticsSolidRecordExecutor executor = new CloudAnalyticsSolidRecordExecutor();
        executor.feedBackTask("");
        Assert.assertFalse(StateHubManager.applyForService("solid").setIfNotExist("solidFilePath", SolidCollectConstants.FILE_PATH));
        new CloudAnalyticsSolidRecordExecutor().unlockSolidFile();
        Assert.assertTrue(StateHubManager.applyForService("solid").setIfNotExist("solidFilePath", SolidCollectConstants.FILE_PATH));
    }
}
