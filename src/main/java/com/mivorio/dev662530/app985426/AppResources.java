package com.mivorio.dev662530.app985426;

public final class AppResources {
    private AppResources() {
    }

    public static final class StyleableIds {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
