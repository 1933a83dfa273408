package com.mivorio.dev662530.app985426;

/**
 * Stand-in for the ad service's configuration: only the placement the app names.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum AdPlacements {
        CONTENT
    }
}
