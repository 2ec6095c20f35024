package com.seltezo.esrandroid.gaming.views

/**
 * Bottom sheet base for sheets that show a challenge together with its map: the fixed-size sheet
 * with its onClosed callback, and the Hilt base, so that the subclass's fields are injected when
 * it attaches.
 */
abstract class MapAggregatingBottomSheet : Hilt_ChallengeDetailBottomSheetFragment()
