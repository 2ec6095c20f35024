/*
 * Hosts the upload queue screen. onCreate sets the layout, records the container id and puts a
 * ContentUploadQueue fragment into it. A back request pops the fragment back stack when it has
 * entries and otherwise closes the activity.
 */
package com.seltezo.esrandroid.activities;

import android.os.Bundle;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.fragments.ContentUploadQueue;
import com.seltezo.esrandroid.ui.navigation.BackNavigationListener;

public class UploadQueueActivity extends CommonActivity implements BackNavigationListener {

  private int containerId;

  private void showQueueFragment() {
    getSupportFragmentManager().beginTransaction()
        .replace(containerId, ContentUploadQueue.newInstance(this), "UploadQueueFrag")
        .commit();
  }

  @Override
  public void onBackRequested() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStackImmediate();
    } else {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_upload_queue);
    // Must be set before showQueueFragment runs, because that method uses it as the target of the
    // replace.
    containerId = R.id.upload_queue_activity_container;

    showQueueFragment();
  }

  @Override
  protected void showInternetErrorMessage() {
    showCommonAlert(getString(R.string.global_internet_needed_info_dialog));
  }
}
