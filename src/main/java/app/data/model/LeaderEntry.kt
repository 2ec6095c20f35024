/*
 * Holds one leaderboard row whose fields can be set only inside the class. The no-argument
 * constructor leaves empty strings, zeros and a null avatarUrl.
 */
package app.data.model

import app.api.dto.LeadersDto

// Leaderboard row built from a [LeadersDto]
class LeaderEntry() {

    var name: String = ""
        private set
    var userId: String = ""
        private set
    var rank : Int = 0
        private set
    var avatarUrl: String? = null
        private set
    var duration : Int = 0
        private set
    var points: Int  = 0
        private set

    /**
     * Copies the row from a LeadersDto. A null userLocation becomes "", so avatarUrl is never null
     * after this constructor.
     */
    constructor(leadersDTO: LeadersDto) : this() {
        rank    = leadersDTO.id
        name     = leadersDTO.name
        userId     = leadersDTO.avatar
        avatarUrl = leadersDTO.userLocation ?: ""
        duration  = leadersDTO.ranks
        points   = leadersDTO.points
    }


}
