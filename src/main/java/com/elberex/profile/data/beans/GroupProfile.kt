/*
 * Holds a profile group's title and has no other members.
 */
package com.elberex.profile.data.beans

class GroupProfile(val title: String){

}
