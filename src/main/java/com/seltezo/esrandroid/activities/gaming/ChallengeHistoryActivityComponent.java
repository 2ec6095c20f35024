/*
 * Declares the single method a component implements to inject a ChallengeHistoryActivity.
 */
package com.seltezo.esrandroid.activities.gaming;

public interface ChallengeHistoryActivityComponent {

    void injectChallengeHistoryActivity(ChallengeHistoryActivity activity);
}
