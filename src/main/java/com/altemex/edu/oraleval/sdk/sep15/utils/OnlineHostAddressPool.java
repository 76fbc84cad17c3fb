/*
 * Holds fixed sets of evaluation server addresses for a main route and a backup route, and hands
 * out one per request. A static initializer fills two lists of host-port pairs, sets the current
 * main and backup pair to fixed defaults, and creates the shared Random. The separate string
 * arrays are indexed directly or at random. Every method takes a boolean flag to choose between
 * the two sets.
 */
package com.altemex.edu.oraleval.sdk.sep15.utils;

import java.util.ArrayList;
import java.util.Random;

public class OnlineHostAddressPool {
    /**
     * A mutable pair; toString joins the fields as host:port.
     */
    public static class HostAndPort {
        public HostAndPort(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public String host;
        public int port;

        @Override
        public String toString() {
            return host + ":" + port;
        }
    }

    private final static String[] onlineHostNames = {
            "203.0.113.1", "203.0.113.2", "203.0.113.3"
    };


    /**
     * The capacity is the three names times two, which is 6 and matches the six pairs that
     * initOnlineHosts adds.
     */
    private static ArrayList<HostAndPort> onlineHostList = new ArrayList<>(onlineHostNames.length * 2);
    private static HostAndPort mainHost;


    /**
     * The repeated entry makes that name come up 2 times in 4 when pickRandomHostName draws from
     * this array.
     */
    private final static String[] backupHostNames = {
            // direct ip
            "203.0.113.4", "203.0.113.5", "203.0.113.6", "203.0.113.5"
    };

    private static ArrayList<HostAndPort> backupHostList = new ArrayList<>(3);
    private static HostAndPort backupHost;

    private static Random random;


    static {
        // Runs once when the class loads. Every random pick depends on the Random created here,
        // after both lists are filled.
        initOnlineHosts();
        initBackupHosts();
        random = new Random();
    }

    private static void initOnlineHosts() {
        onlineHostList.add(new HostAndPort("203.0.113.7", 8085));
        onlineHostList.add(new HostAndPort("203.0.113.8", 8085));
        onlineHostList.add(new HostAndPort("203.0.113.9", 8085));
        onlineHostList.add(new HostAndPort("203.0.113.10", 8085));
        onlineHostList.add(new HostAndPort("203.0.113.11", 8085));
        onlineHostList.add(new HostAndPort("203.0.113.12", 8085));
        // The current main pair is the fixed default name with port 8085, not one of the listed
        // pairs, so getHostAndPort(false) returns this default.
        mainHost = defaultOnlineHost();
    }

    private static void initBackupHosts() {
        // direct ip
        backupHostList.add(new HostAndPort("203.0.113.13", 18085));
        backupHostList.add(new HostAndPort("203.0.113.14", 18085));
        backupHostList.add(new HostAndPort("203.0.113.15", 18085));
        backupHost = defaultBackupHost();
    }


    /**
     * Each call builds a new pair, so a caller can change the returned fields without affecting
     * the pool.
     */
    public static HostAndPort defaultOnlineHost() {
        return new HostAndPort("eval.example", 8085);
    }

    public static HostAndPort defaultBackupHost() {
        return new HostAndPort("cn-eval.example", 18085);
    }


    /**
     * Draws uniformly from the array of the chosen route, for example index 0 to 2 for the three
     * online names.
     */
    public static String pickRandomHostName(boolean isBackup) {
        if (isBackup) {
            return backupHostNames[random.nextInt(backupHostNames.length)];
        } else {
            return onlineHostNames[random.nextInt(onlineHostNames.length)];
        }
    }

    /**
     * p must be a valid index for the chosen array, 0 to 2 for online or 0 to 3 for backup. Any
     * other value throws ArrayIndexOutOfBoundsException.
     */
    public static String getHostName(int p, boolean isBackup) {
        if (isBackup) {
            return backupHostNames[p];
        } else {
            return onlineHostNames[p];
        }
    }

    /**
     * Keeps drawing random entries from the chosen list and returns the first one whose trimmed
     * host differs from avoidedHost in its first four characters. With a null avoidedHost the
     * first draw is returned. Both hosts must be at least four characters long after trimming, or
     * substring(0, 4) throws. The result is the shared list entry itself.
     */
    public static HostAndPort pickHostAvoiding(String avoidedHost, boolean isBackup) {
        if (isBackup) {
            while (true) {
                int p = random.nextInt(backupHostList.size());
                if (null != avoidedHost) {
                    LogBuffer.ONE.d("BackupAddress", "try " + backupHostList.get(p).host + " with " + avoidedHost);
                    if (backupHostList.get(p).host.trim().substring(0, 4).equals(avoidedHost.trim().substring(0, 4))) {
                        continue;
                    }
                }
                return backupHostList.get(p);
            }
        } else {
            while (true) {
                int p = random.nextInt(onlineHostList.size());
                if (null != avoidedHost) {
                    LogBuffer.ONE.d("BackupAddress", "try " + onlineHostList.get(p).host + " with " + avoidedHost);
                    if (onlineHostList.get(p).host.trim().substring(0, 4).equals(avoidedHost.trim().substring(0, 4))) {
                        continue;
                    }
                }

                return onlineHostList.get(p);
            }
        }
    }

    /**
     * Returns the shared pair fixed when the class loaded.
     */
    public static HostAndPort getHostAndPort(boolean isBackup) {
        return isBackup ? backupHost : mainHost;
    }

    /**
     * These fixed values do not depend on the stored pairs: 18085 for backup and 80 for online.
     */
    public static int getPort(boolean isBackup) {
        return isBackup ? 18085 : 80;
    }
}
