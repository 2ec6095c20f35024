package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl
import kotlin.jvm.JvmStatic

/**
 * CallbackManager is an interface for managing the communication between the Facebook SDK and an
 * [android.app.Activity]'s onActivityResult method.
 */
interface CallbackManager {
  /**
   * ActivityResultParameters contains the parameters sent to an onActivityResult callback.
   */
  data class ActivityResultParameters(
      /** The coded int that was sent as the request code to startActivityForResult */
      val requestCode: Int,
      /** The coded int representing the result this Activity returned. */
      val resultCode: Int,
      /** Any additional transient data returned with the result. */
      val data: Intent?
  )

  /**
   * This method should be called from an Activity's onActivityResult method, passing the
   * parameters passed to onActivityResult.
   *
   * @param requestCode The request code that was received by the Activity
   * @param resultCode Result code that was received by the Activity
   * @param data Additional data that was received by the Activity
   * @return True if the activity result was handled by this manager
   */
  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

  /** Factory class for creating CallbackManager instances. */
  object Factory {
    /**
     * Creates a new CallbackManager.
     *
     * @return the newly-created CallbackManager
     */
    @JvmStatic
    fun create(): CallbackManager {
      // Each call builds a new CallbackManagerImpl; nothing is cached or shared. A caller must
      // keep the instance it created and forward onActivityResult calls to that same object.
      return CallbackManagerImpl()
    }
  }
}
