// Stand-in for the consent status of the Google consent SDK, which no registry here serves.
package com.google.ads.consent;

/**
 * This stub has no UNKNOWN status, which the consent SDK's enum has.
 */
public enum ConsentStatus {
    NON_PERSONALIZED,
    PERSONALIZED
}
