/*
 * Starts a StubServer before each test and stops it after. The test overrides getLatestVersion to
 * fetch a Version from that server's check-update path, then drives checkVersion with a listener
 * that records which callback fired. The assertions run right after checkVersion returns, so the
 * test relies on the callbacks being made before it returns.
 */
package com.cyvorio.base.service.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.cyvorio.base.online.Version;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.StubServer;

/**
 * The version check against the stand-in server, which announces version 320 ("3.2.0"): the
 * installed build is older, so the check reports the newer version and keeps it for the
 * upgrade prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class UpgradeServiceImplTest {

    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void checkFindsTheNewerVersionOnTheServer() {
        UpgradeServiceImpl<Version> service = new UpgradeServiceImpl<Version>() {
            @Override
            public Version getLatestVersion() {
                // The query carries the installed build's version code, read from the package
                // info.
                String url = server.baseUrl() + "/common/version/check-update?version="
                        + VersionUtils.getVersionCode(BaseApp.getAppContext());
                return new DataAcquirer<Version>().get(url, new Version());
            }

            @Override
            public void releaseAll() {
            }
        };
        // One-element arrays let the anonymous listener store results, since it can capture only
        // effectively final locals.
        final Version[] found = new Version[1];
        final Integer[] code = new Integer[1];
        service.checkVersion(true, new CheckVersionListener() {
            @Override
            public void onNewVersion(boolean watchNotify, Version version) {
                found[0] = version;
            }

            @Override
            public void onCheckResult(boolean watchNotify, int result) {
                code[0] = result;
            }
        });

        // No check result is reported when a newer version is found.
        assertNull(code[0]);
        assertNotNull(found[0]);
        assertEquals(320, found[0].getVersionCode());
        assertEquals("3.2.0", found[0].versionName);
        // The found version is also saved under the version_ifs preference, in its toString form.
        assertEquals(found[0].toString(), AppPreferences.getStringValue("version_ifs"));
    }
}
