package com.garvevik.relationship;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(f_2 builder) {
        // Prefers full-colour ARGB_8888 decoding, keeping alpha and colour depth.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
