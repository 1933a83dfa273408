package com.mivorio.dev662530.app985426;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;

public class GlideConfiguration implements a {

    @Override
    public final void a(GlideBuilder builder) {

        // ARGB_8888 uses 4 bytes per pixel: a 1080x1920 photo needs 8,294,400 bytes.
        builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
