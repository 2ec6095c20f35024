/*
 * Holds a winner's display fields, either as empty defaults or copied from the data-layer Winner.
 */
package com.seltezo.esrandroid.model.gaming

import com.seltezo.esrandroid.data.dto.Winner as DtoWinner

class Winner {
    var name: String = ""
    var imageUrl: String = ""
    var count: Int = 0
    var note: String? = null

    constructor()

    constructor(winner: DtoWinner) {
        this.name = winner.name
        this.imageUrl = winner.avatar
        this.count = winner.userId
        // A null userLocation becomes "", so note is never null after this constructor.
        this.note = winner.userLocation.orEmpty()
    }
}
