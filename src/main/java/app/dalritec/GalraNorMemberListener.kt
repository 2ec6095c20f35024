/*
 * Callback contract that reports members being added, moved or removed, along with changes to a
 * visibility flag, to an implementer.
 */
package app.dalritec

import com.seltezo.esrandroid.dalritec.data.dto.GalraNorMemberDTO

interface GalraNorMemberListener {
    fun onMembersMoved(members: List<GalraNorMemberDTO>)
    fun onMembersAdded(members: List<GalraNorMemberDTO>)
    fun onMembersRemoved(members: List<GalraNorMemberDTO>)
    fun onVisibilityChanged(visibility: Boolean)
}
