/*
 * Shows one visit task's place from a game challenge: banner, logo, hours, phone, website,
 * description, image, challenge summary, an embedded map and a check-in button. createIntent puts
 * game, challenge and task ids into the intent and starts the activity. onCreate reads those ids
 * back and resolves, in order, the GameManager from the injected gamingService, the challenge
 * progress, the VisitTaskProgress and its Place, then builds the map and binds the views. While
 * resumed it observes both the service and the game manager, and progress, eligibility or
 * fulfillment callbacks re-evaluate the check-in button.
 */
package com.seltezo.esrandroid.activities.gaming

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.managers.managers.GameManager
import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import com.seltezo.esrandroid.model.gaming.ChallengeV2Progress
import com.seltezo.esrandroid.model.gaming.GameV2
import com.seltezo.esrandroid.model.gaming.Locatable
import com.seltezo.esrandroid.model.gaming.Place
import com.seltezo.esrandroid.model.gaming.VisitTaskProgress
import com.seltezo.esrandroid.views.ChallengeSummaryView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.MapStyleOptions
import app.challenge.ui.ChallengeSummaryData
import app.analytics.ActionEvent
import app.analytics.Analytics
import app.analytics.AnalyticsEventName
import app.context.AppRegistry
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.PlaceDetailBinding
import app.gaming.GamingService
import app.gaming.RideDataService
import app.listeners.ChallengeListener
import app.util.createMapIntent
import app.util.loadGamingImage
import app.util.loadImage
import app.util.loadImageCached
import app.util.renderMarkdown
import javax.inject.Inject

@AndroidEntryPoint
class PlaceDetailActivity : Hilt_PlaceDetailActivity(), ChallengeListener, GamingService.GamingServiceObserver {

    /**
     * Set in onCreate before the map or any view is bound; reading it earlier throws.
     */
    private lateinit var binding: PlaceDetailBinding

    @Inject
    lateinit var gamingService: GamingService

    /**
     * place, challengeProgress and visitTaskProgress are all resolved from the intent extras in
     * onCreate.
     */
    private lateinit var place: Place
    private lateinit var challengeProgress: ChallengeV2Progress
    private lateinit var visitTaskProgress: VisitTaskProgress

    private lateinit var gameManager: GameManager

    private val zoomLevel: Float = 14.0F
    /**
     * Read once when the activity object is built; canCheckIn asks AppRegistry again for the
     * recording flag instead of using this field.
     */
    private var locationSource: RideDataService = AppRegistry.instance.getPrineVelService()

    companion object {
        // Starts the activity itself and also returns the intent it used. The three extra keys
        // must match those read in onCreate; TASK_ID carries the task's typeName, which onCreate
        // passes to findTaskProgress.
        fun createIntent(
            context: Context,
            gameManager: GameManager,
            challengeProgress: ChallengeV2Progress,
            visitTaskProgress: VisitTaskProgress
        ): Intent {
            val intent = Intent(context, PlaceDetailActivity::class.java).apply {
                // NEW_TASK lets a context that is not an activity start this screen.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("GAME_ID", gameManager.game.id)
                putExtra("CHALLENGE_ID", challengeProgress.challengeId)
                putExtra("TASK_ID", visitTaskProgress.typeName)
            }
            context.startActivity(intent)
            return intent
        }
    }

    /**
     * A place as it is put on a map: its id, texts, coordinate, image, category and address line.
     */
    open class MappablePlace(
        val placeId: String,
        val name: String?,
        val description: String?,
        val latitude: Double,
        val longitude: Double,
        val imageUrl: String?,
        val category: String?,
        val address: String?
    )

    /**
     * Runs only when canCheckIn passes. If there is no current position, the !! throws, the catch
     * discards it, and the tap has no effect.
     */
    private fun submitCheckIn() {
        if (!canCheckIn()) return

        locationSource.isRecording
        val latestLocation = locationSource.currentLatLng
        try {
            gameManager.onVisitTaskReached(visitTaskProgress.typeName, latestLocation!!)
        } catch (e: Exception) {
            // no-op
        }
    }

    /**
     * Returns false while nothing is recording. Otherwise only the first fulfillable visit is
     * checked, and it must match both this challenge id and this task. If that first entry belongs
     * to another challenge, the result is false even when this task appears later in the list. An
     * empty list gives null, which `== true` turns into false.
     */
    private fun canCheckIn(): Boolean {
        if (!AppRegistry.instance.getPrineVelService().isRecording) {
            return false
        }

        return gameManager.fulfillableVisits.firstOrNull()?.let {
            it.challengeProgress.challengeId == challengeProgress.challengeId && it.task == visitTaskProgress.task
        } == true
    }

    /**
     * A new map fragment replaces whatever the container holds. getMapAsync calls mapReadyCallback
     * later, once the map is ready.
     */
    private fun setupMap() {
        val mapOptions = GoogleMapOptions()
            .mapToolbarEnabled(false)

        val mapFragment = SupportMapFragment.newInstance(mapOptions)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(binding.placeDetailMapContainer.getId(), mapFragment)
        fragmentTransaction.commit()

        mapFragment.getMapAsync(mapReadyCallback)
        setupTouchListener()
    }

    /**
     * The my-location layer is switched on only when location permission is held. The challenge's
     * mappable and the style are added only after the map has finished loading.
     */
    private fun onMapReady(googleMap: GoogleMap) {
        googleMap.uiSettings.isMyLocationButtonEnabled = true
        googleMap.isMyLocationEnabled = AppRegistry.instance.osPermissionManager.hasLocationPermission()
        googleMap.setOnMapLoadedCallback {
            (gameManager.getMappable(challengeProgress.challengeId))?.addToMap(this, googleMap, zoomLevel)
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(applicationContext, R.raw.map_style))
        }
    }

    private fun bindPlaceDetails() {
        binding.placeDetailBanner.loadImageCached(gameManager.game.bannerImage)
        binding.logoImage.loadImage(gameManager.game.iconLarge)

        // Each optional field below follows the same rule: a non-null value shows and fills its
        // label, null hides it. The surrounding container then copies the label's visibility.
        place.hoursOfOperation?.let { hours ->
            binding.businessHoursLabel.visibility = View.VISIBLE
            binding.businessHoursLabel.renderMarkdown(hours)
        } ?: run {
            binding.businessHoursLabel.visibility = View.GONE
        }
        binding.labelValueContainer.visibility = binding.businessHoursLabel.visibility

        place.phone?.let { phone ->
            binding.phoneLabel.visibility = View.VISIBLE
            binding.phoneLabel.text = phone
        } ?: run {
            binding.phoneLabel.visibility = View.GONE
        }
        binding.phoneValuesContainer.visibility = binding.phoneLabel.visibility

        place.website?.let { website ->
            binding.websiteLabel.visibility = View.VISIBLE
            binding.websiteLabel.renderMarkdown(website)
        } ?: run {
            binding.websiteLabel.visibility = View.GONE
        }
        binding.websiteContainer.visibility = binding.websiteLabel.visibility

        place.description?.let { description ->
            binding.descriptionLabel.visibility = View.VISIBLE
            binding.descriptionLabel.text = description
        } ?: run {
            binding.descriptionLabel.visibility = View.GONE
        }

        // Null or empty hides the image; otherwise it is loaded and keeps its visibility from the
        // layout.
        if (place.displayImage.isNullOrEmpty()) {
            binding.placeDetailDisplayImage.visibility = View.GONE
        } else {
            binding.placeDetailDisplayImage.loadGamingImage(place.displayImage)
        }

        // The summary shows this challenge and task in title mode, with the game's large icon.
        binding.placeDetailChallengeSummaryView.displayMode = ChallengeSummaryView.DisplayMode.TITLE
        binding.placeDetailChallengeSummaryView.data = (
            ChallengeSummaryData(
                this.challengeProgress,
                this.visitTaskProgress,
                false,
                true, gameManager.game.iconLarge
            )
        )

        // The challenge id is read from the intent again. The external-map button appears only if
        // that mappable has an openableMap.
        val mappable = intent.getStringExtra("CHALLENGE_ID")?.let { gameManager.getMappable(it) }
        mappable?.openableMap?.let { openableMap ->
            binding.externalMapButton.visibility = View.VISIBLE

            binding.externalMapButton.setOnClickListener {
                // The tap is recorded in analytics before the external map app is launched.
                Analytics.track(
                    ActionEvent(AnalyticsEventName.ScreenPlaceDetailActivity.amplitude),
                    AnalyticsEventName.ActionTapExternalMap
                )

                val mapIntent = this.createMapIntent(openableMap)
                startActivity(mapIntent)
            }
        } ?: run {
            binding.externalMapButton.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PlaceDetailBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }

        // Extract game and challenge data from intent
        val gameId = intent.getStringExtra("GAME_ID")
        // The !! calls throw if an extra is missing.
        gameManager = gamingService.getGameManager(gameId!!)
        val challengeId = intent.getStringExtra("CHALLENGE_ID")
        this.challengeProgress = gameManager.getProgress(challengeId!!)
        val taskId = intent.getStringExtra("TASK_ID")
        // These casts throw unless the task is a visit task whose locatable is a PLACE.
        this.visitTaskProgress = this.challengeProgress.findTaskProgress(taskId!!) as VisitTaskProgress
        this.place =
            (this.visitTaskProgress.task.locatable as Locatable.PLACE).place

        // Both calls read gameManager, challengeProgress, visitTaskProgress and place, so they
        // must run after these fields are assigned.
        setupMap()
        bindPlaceDetails()

        // Handle the check-in button click
        binding.placeDetailCheckInButton.setOnClickListener {
            submitCheckIn()
        }
    }

    /**
     * A transparent overlay sits over the map.
     */
    private fun setupTouchListener() {
        binding.mapTransparentOverlay.setOnTouchListener { _, event ->
            when (event.action) {
                // During down and move, the scroll view is stopped from stealing the gesture, so
                // dragging pans the map instead of scrolling the page.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                    binding.scrollView.requestDisallowInterceptTouchEvent(true)
                    // Returning false lets the event pass through to the map below.
                    false
                }

                else -> {
                    // Up, cancel and other actions give scrolling back to the scroll view.
                    binding.scrollView.requestDisallowInterceptTouchEvent(false)
                    false
                }
            }
        }
    }

    /**
     * A completed task leaves the button disabled, showing the checked-in text, and its visibility
     * unchanged. An open task shows the button with the check-in text only when canCheckIn holds;
     * otherwise the button is hidden.
     */
    private fun refreshCheckInButton() {
        binding.placeDetailCheckInButton.isEnabled = !visitTaskProgress.isCompleted
        if (visitTaskProgress.isCompleted) {
            binding.placeDetailCheckInButton.text =
                resources.getString(R.string.challenges_place_detail_checked_in)
        } else {
            if (canCheckIn()) {
                binding.placeDetailCheckInButton.visibility = View.VISIBLE
                binding.placeDetailCheckInButton.text =
                    resources.getString(R.string.challenges_place_detail_check_in)
            } else {
                binding.placeDetailCheckInButton.visibility = View.GONE
            }
        }
    }

    /**
     * Created with the activity and handed to getMapAsync in setupMap.
     */
    private val mapReadyCallback: OnMapReadyCallback = OnMapReadyCallback { googleMap ->
        onMapReady(googleMap)
    }

    // Observer Pattern

    override fun onResume() {
        super.onResume()
        // Observers are added here and removed in onPause, so callbacks arrive only while the
        // activity is in the foreground. The refresh picks up any change made while it was paused.
        gamingService.addObserver(this)
        gameManager.addObserver(this)
        refreshCheckInButton()
    }

    override fun onPause() {
        gamingService.removeObserver(this)
        gameManager.removeObserver(this)
        super.onPause()
    }

    override fun challengeWasFulfilled(
        gameManager: GameManager,
        fulfillment: ChallengeFulfillment
    ) {
        // Fulfillments of other challenges leave the button unchanged.
        if (fulfillment.challengeId != challengeProgress.challengeId) return
        refreshCheckInButton()
    }

    override fun progressesChanged(
        gameManager: GameManager,
        challengeProgress: List<ChallengeV2Progress>
    ) {
        refreshCheckInButton()
    }

    override fun eligibilitiesChanged(
        gameManager: GameManager,
        eligibleChallenges: List<ChallengeV2Progress>
    ) {
        refreshCheckInButton()
    }

    override fun gamesChanged(games: List<GameV2>) {
        // no-op
    }

    /**
     * Detaches from the current manager and rebuilds the activity. onCreate then looks up the
     * manager by game id again and re-resolves the progress and place.
     */
    override fun gameManagersChanged(gameManagers: Map<String, GameManager>) {
        this.gameManager.removeObserver(this)
        this.recreate()
    }
}
