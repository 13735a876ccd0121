/*
 * Tests SolidFileStorage against its storage directory: a write-and-read round trip through the
 * URL encoding, and the size check with ResourceIOUtils statically mocked by PowerMock, which
 * @PrepareForTest enables for that class.
 */
package com.fr.plugin.cloud.analytics.solid.core;

import com.fr.general.IOUtils;
import com.fr.io.repository.FineFileEntry;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.json.JSON;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.plugin.cloud.analytics.solid.constant.SolidCollectConstants;
import com.fr.plugin.cloud.analytics.solid.utils.SolidCollectUtils;
import com.fr.stable.StableUtils;
import com.fr.third.jodd.datetime.JDateTime;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLDecoder;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.powermock.api.easymock.PowerMock;
import org.powermock.core.classloader.annotations.PrepareForTest;
import org.powermock.modules.junit4.PowerMockRunner;

@RunWith(PowerMockRunner.class)
@PrepareForTest({ResourceIOUtils.class})

public class SolidFileStorageTest extends PrepareEnv {

    @Test
    public void testWriteFile() throws Exception {
        JSONObject jsonObject = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, "{\"id\":\"123\"}");
        JDateTime time = SolidCollectUtils.toDate("201903");
        SolidFileStorage.getInstance().writeFile(jsonObject, time);
        // Reads the raw file back and decodes it, so the test passes only if writeFile encoded the
        // JSON and named the file solid201903.json.
        String actualValue = URLDecoder.decode(IOUtils.inputStream2String(ResourceIOUtils.read(StableUtils.pathJoin(SolidCollectConstants.FILE_PATH, "solid201903.json"))),"UTF-8");
        String expectValue = "{\"id\":\"123\"}";
        Assert.assertEquals(expectValue,actualValue);
    }

    @Test
    public void testCheckFileSize() throws Exception {
        FineFileEntry entry = new FineFileEntry(StableUtils.pathJoin(SolidCollectConstants.FILE_PATH, "solid201901.json"));
        // One entry of 1 GiB plus one byte; the test expects this alone to reach the size limit.
        entry.setSize(1024L * 1024 * 1024 + 1);
        FineFileEntry[] entries = {entry};
        // Reflection reaches the private checkFileSize and, below, the private constructor,
        // creating an instance apart from the singleton.
        Class clazz = Class.forName("com.fr.plugin.cloud.analytics.solid.core.SolidFileStorage");
        Method method = clazz.getDeclaredMethod("checkFileSize");
        method.setAccessible(true);

        PowerMock.mockStatic(ResourceIOUtils.class);
        EasyMock.expect(ResourceIOUtils.listEntry(SolidCollectConstants.FILE_PATH)).andReturn(entries).anyTimes();
        // Replay must come before the invoke so that listEntry returns the stubbed array, on any
        // number of calls.
        PowerMock.replay(ResourceIOUtils.class);

        Constructor c= clazz.getDeclaredConstructor();
        c.setAccessible(true);
        Object o = c.newInstance();

        Assert.assertEquals(true,method.invoke(o));
    }


}
