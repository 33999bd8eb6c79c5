package com.elberex.myteam.services;

import com.elberex.myteam.data.ImageAttr;

/**
 * Context values the My Team module needs from the platform: filters, dates, connectivity and
 * image sizes.
 */
public interface MyTeamContextServiceInterface {
    /**
     * Gets an array of status filters
     *
     * @return array of available status filters
     */
    String[] getFilterItems();

    /**
     * Gets a list (array) of different materials filters.
     *
     * @return array of different materials filters.
     */
    String[] getMaterialsFilterItems();

    /**
     * Gets a starting datetime for calendar events.
     *
     * @return a starting datetime for calendar events.
     */
    String getEventStartDate();

    /**
     * Gets prefix of name.
     *
     * @param name name of user;
     * @return prefix of name.
     */
    String getPrefix(String name);

    /**
     * Get snapshot of the current connection status
     *
     * @return TRUE if there is a connection to Internet.
     */
    boolean isOnline();

    /**
     * Gets information about dimension of an image, provided by server.
     *
     * @param urlString URL of an icon, provided by server
     * @return corresponding dimension information
     */
    ImageAttr getImageAttrs(String urlString);
}
