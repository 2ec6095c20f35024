package com.seltezo.esrandroid.activities.gaming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.gaming.GamingService
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.data.dto.ArchivedGameDTO
import com.seltezo.esrandroid.model.gaming.GameV2
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The screen of one game, or of one challenge of a game, opened from the challenges tab and from
 * deep links. It names the game and the challenge as the gaming service knows them; a game or
 * challenge it does not know is shown by its id.
 */
@AndroidEntryPoint
class GameActivity : Hilt_GameActivity() {

    companion object {
        private const val GAME_ID_KEY = "game_id"
        private const val CHALLENGE_ID_KEY = "challenge_id"

        fun gameIntent(context: Context, gameId: String): Intent =
            Intent(context, GameActivity::class.java).putExtra(GAME_ID_KEY, gameId)

        fun challengeIntent(context: Context, gameId: String, challengeId: String): Intent =
            gameIntent(context, gameId).putExtra(CHALLENGE_ID_KEY, challengeId)

        fun start(context: Context, game: GameV2) {
            context.startActivity(gameIntent(context, game.id))
        }

        fun start(context: Context, game: ArchivedGameDTO) {
            context.startActivity(gameIntent(context, game.id))
        }
    }

    @Inject
    lateinit var gamingService: GamingService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        val gameId = intent.getStringExtra(GAME_ID_KEY) ?: ""
        val gameName = gamingService.findGameManager(gameId)?.game?.name ?: gameId
        title = gameName
        requireViewById<TextView>(R.id.game_title).text = gameName

        intent.getStringExtra(CHALLENGE_ID_KEY)?.let { challengeId ->
            requireViewById<TextView>(R.id.game_challenge_title).text =
                gamingService.getChallengeById(challengeId)?.name ?: challengeId
        }
    }
}
