/*
 * Supplies groups of URL patterns as String arrays, one group per method, with each call building
 * a new array so changes to a returned array never reach later calls. The patterns follow
 * Ant-style matching, where one star matches within a single path segment and a double star
 * matches any number of segments.
 */
package com.alroza.ppbe.center.core.i.security;

public class AuthExemptPaths {

    public String[] publicPaths() {
        // The first two patterns match any path one or two segments deep. The images and outlets
        // patterns take only PNG files placed directly in those folders, while the help manual,
        // CSS, fonts and i18n patterns match at any depth.
        return new String[]{"/*", "/*/*",
                "/assets/images/*.png", "/assets/outlets/*.png",
                "/assets/helpManual/**",
                "/assets/css/**", "/assets/fonts/**", "/assets/i18n/**",
                "/rest/v1/assets/rnd"};
    }

    public String[] selfAccountPaths() {
        return new String[]{"/rest/v1/account/management/self_account/"};
    }

    public String[] detailPaths() {
        // These are exact endpoints with no wildcards. The eventlogs, energyuse and header entries
        // here are also covered by the subtree patterns in managementPaths.
        return new String[]{
                "/rest/v1/details/detail",
                "/rest/v1/energyuse/metrics/data",
                "/rest/v1/eventlogs/filter",
                "/rest/v1/header/session/lang",
                "/rest/v1/account/management/self_account/edit"
        };
    }

    public String[] managementPaths() {
        return new String[]{
                "/rest/v1/equipment/management_tree",
                "/rest/v1/systemlogs/**",
                "/rest/v1/eventlogs/**",
                "/rest/v1/energyuse/**",
                "/rest/v1/header/**",
                "/rest/v1/help/**"
        };
    }

    public String[] backupPaths() {
        return new String[]{
                "/rest/v1/managementCard/checkConnection",
                "/rest/v1/managementCard/updateFirmware",
                "/rest/v1/managementCard/saveFirmwareSetting",
                "/rest/v1/managementCard/updateFirmwareInfo",
                "/rest/v1/systembackup/setting/save",
                "/rest/v1/systembackup/manualSystembackup"
        };
    }
}
