package com.selralor.gamonyapp;

import com.ixtarel.api.IxtarelServer;

import java.io.IOException;

import rm.server.RmAdServer;
import stubs.ads.AdService;

/**
 * Starts, once a JVM, the server stand-ins that the home screen reaches as it opens (BellaDex's ad
 * service and rm's ad server, the Ixtarel servers behind the "Earn" tab) and points their settings
 * at them. The start and every test that opens the home screen call it first, since the Ixtarel SDK
 * reads its settings once.
 */
public final class StandIns {

    private StandIns() {
    }

    /**
     * Each call starts new servers and overwrites the properties, so the SDKs see whichever URLs
     * were set before they read them.
     */
    public static void start() throws IOException {
        // One ad service serves both the API and the geo lookup, which is its base URL plus
        // "/json".
        String adService = AdService.start("stubs/data/belladex-service.json");
        System.setProperty("belladex.api.url", adService);
        System.setProperty("belladex.geo.url", adService + "/json");
        String rmServer = RmAdServer.start().url();
        System.setProperty("rm.server", rmServer);
        System.setProperty("rm.mraid.js", rmServer + "/mraid.js");
        String ixtarel = IxtarelServer.start();
        // Only the API URL ends with a slash. The other two are plain paths on the same server.
        System.setProperty("ixtarel.api.url", ixtarel + "/v2/");
        System.setProperty("ixtarel.surveywall.url", ixtarel + "/api/panelist");
        System.setProperty("ixtarel.ipsrv.url", ixtarel + "/ipsrv");
    }
}
