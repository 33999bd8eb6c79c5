/*
 * Marker interface with no members, implemented by StringOption and ImageOption.
 */
package com.elberex.myteam.services.dtos.answers

interface Option
