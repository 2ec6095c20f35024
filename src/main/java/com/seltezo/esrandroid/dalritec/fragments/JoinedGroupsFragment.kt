/*
 * Specialises OwnGroupsFragment for the joined tab, keeping only groups whose isOwner is false and
 * supplying its own empty-list message.
 */
package com.seltezo.esrandroid.dalritec.fragments

import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.dalritec.data.dto.GalraNorDTO

class JoinedGroupsFragment : OwnGroupsFragment() {
    override val emptyMessageResId: Int = R.string.group_ride_no_groups_joined

    override fun getOwnedGroups(): ArrayList<GalraNorDTO> =
        getGroups().filter { !it.isOwner }.toCollection(ArrayList())
}
