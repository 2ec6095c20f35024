/*
 * Holds one winner's fields; every setter is private, so only the constructors fill them.
 */
package app.challenge

import com.seltezo.esrandroid.data.dto.Winner

/**
 *
 * Winner Entry includes
 *  name, userId, score, avatarUrl
 *
 * */
class WinnerInfo() {

    var name: String = ""
        private set

    var userId: String = ""
        private set

    var score : Int = 0
        private set

    var avatarUrl: String? = null
        private set

    /**
     * A null userLocation is stored as "", so avatarUrl stays null only when the no-argument
     * constructor is used.
     */
    constructor(winner: Winner) : this() {
        name       = winner.name
        userId     = winner.avatar
        score      = winner.userId
        avatarUrl  = winner.userLocation ?: ""
    }

}
