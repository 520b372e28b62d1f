/*
 * Base for app-level tests: runs them under Robolectric and starts every StubServers server once
 * per test class, before its tests run.
 */
package com.sydator.happybuy;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

/** Runs a test with the app as the manifest joins it (HappyBuy, plug-ins) and the stand-in servers up. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.startAll();
    }
}
