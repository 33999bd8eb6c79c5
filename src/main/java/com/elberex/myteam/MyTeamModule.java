/*
 * Holds the string keys for this module's materials and user-details links.
 */
package com.elberex.myteam;

public class MyTeamModule {

    public static final String LINK_MATERIALS = "myteam-materials";
    public static final String LINK_USER_DETAILS = "myteam-user-details";
}
