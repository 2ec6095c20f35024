/*
 * Shows a game's reward tiers as up to five weighted columns above one progress bar. Assigning
 * data stores it in an observable backing field, whose callback calls updateViews. That method
 * hides every tier container and then fills one container, name label and value label per tier by
 * index. It also sizes the bar from the last tier's point amount. Both constructors inflate the
 * binding, and data must be assigned before it is read.
 */
package com.seltezo.esrandroid.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.context.AppRegistry
import app.databinding.ItemGameProgressViewBinding
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.RewardDefinitionV2
import kotlin.properties.Delegates

class GameProgressView : LinearLayout {
    /**
     * Consulted only when the game has no progress of its own, to fetch points by game id.
     */
    private val gameStore = AppRegistry.instance.gamingService

    /**
     * Every assignment reruns updateViews, even one equal to the current value.
     */
    private var _data: GameV2? by Delegates.observable<GameV2?>(null) { _, _, _ ->
        updateViews()
    }
    /**
     * Reading this before the first assignment throws NullPointerException from the non-null
     * assertion.
     */
    var data: GameV2
        get() = _data!!
        set(value) {
            _data = value
        }
    private lateinit var binding: ItemGameProgressViewBinding

    constructor(context: Context) : super(context) {
        binding = ItemGameProgressViewBinding.inflate(LayoutInflater.from(context), this, false)
        this.addView(binding.root)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)?.let { inflater ->
            binding = ItemGameProgressViewBinding.inflate(inflater, this, false)
            this.addView(binding.root)
        }
    }

    /**
     * The three getters list tiers in the same order, so one index picks a tier's container and
     * both of its labels.
     */
    private fun getTiersViews(): List<LinearLayout> {
        return listOf(binding.tier1Container, binding.tier2Container, binding.tier3Container, binding.tier4Container, binding.tier5Container)
    }

    private fun getTiersNameLabel(): List<TextView> {
        return listOf(binding.tier1NameLabel, binding.tier2NameLabel, binding.tier3NameLabel, binding.tier4NameLabel, binding.tier5NameLabel)
    }

    private fun getTiersValueLabel(): List<TextView> {
        return listOf(binding.tier1ValueLabel, binding.tier2ValueLabel, binding.tier3ValueLabel, binding.tier4ValueLabel, binding.tier5ValueLabel)
    }

    private fun updateViews() {

        val tiers = data.tiers
        val activeTiersCount = tiers.size
        // The weight sum equals the tier count, so three tiers give 3.0 and each weight-1 column
        // takes a third of the row.
        binding.tierContainer.weightSum = activeTiersCount.toFloat()
        // At most five tier containers exist
        if (activeTiersCount <= 5) {

            // Resetting all five first keeps containers the loop does not reach hidden.
            for (container in getTiersViews()) {
                container.visibility = View.INVISIBLE
            }


            var tierCount = 0
            var increment = 0
            for (tier in tiers) {
                val done = activeTiersCount > tierCount
                getTiersViews()[tierCount].visibility = if (done) View.VISIBLE else View.GONE
                if (done) {
                    val layoutParams = getTiersViews()[tierCount].layoutParams as LayoutParams
                    layoutParams.weight = (activeTiersCount / activeTiersCount).toFloat()
                    val label = getTiersNameLabel()[tierCount]
                    label.text = tier.name
                    val points = tier.level
                    when (points) {
                        is RewardDefinitionV2.Reward2.POINTS -> {
                            getTiersValueLabel()[tierCount].apply {
                                text = "${points.amount} pts"
                                // Only the last tier sets the bar. With 400 pts the bar's max is
                                // 400 and increment is 20, five percent of it.
                                if (tierCount == activeTiersCount - 1) {
                                    binding.progressBar.max = points.amount
                                    increment = (0.05*points.amount).toInt()
                                }
                            }
                        }
                        else -> {}
                    }



                }
                tierCount++
            }
            // The game's own progress wins, and the game manager is asked only when that progress
            // is null.
            val progress = data.progress?.totalPoints ?: gameStore.getGameManager(data.id).totalPoints.toFloat()
            // A zero or negative total still shows a sliver set to increment, for example 20 of
            // 400. This stays 0 if the last tier had no points reward.
            if(progress > 0f){
                binding.progressBar.progress = progress.toInt()
            }else{
                binding.progressBar.progress = increment
            }
        }
    }
}
