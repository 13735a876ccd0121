/*
 * Test base that checks a workspace into the relative TEST_BASE_ROOT directory with resource
 * isolation mode on before each test, and deletes that directory and its files afterward.
 */
package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.CommonUtils;
import com.fr.workspace.simple.SimpleWork;

import java.io.File;

import junit.framework.TestCase;

public class PrepareEnv extends TestCase {
    private static final String TEST_BASE_ROOT = "TEST_BASE_ROOT";

    @Override
    public void setUp() throws Exception {
        super.setUp();

        SimpleWork.checkIn(TEST_BASE_ROOT);
        ResourceIOUtils.setIsolationMode(true);
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
        // The relative path resolves against the working directory, the same one the workspace
        // check-in used.
        File file = new File(TEST_BASE_ROOT);
        if (file.exists()) {
            // Removes the directory with all the files the test wrote in it.
            CommonUtils.deleteFile(file);
        }
    }
}
