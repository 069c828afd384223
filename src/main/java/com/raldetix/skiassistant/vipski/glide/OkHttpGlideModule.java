/*
 * Configures Glide so that GlideUrl loads are fetched through OkHttp and images are decoded
 * preferring ARGB_8888.
 */
package com.raldetix.skiassistant.vipski.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

/**
 * @ClassName: OkHttpGlideModule
 * @Description: okhttp集成 Glide
 */
public class OkHttpGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // ARGB_8888 uses 4 bytes per pixel against RGB_565's 2, trading memory for full colour and
        // alpha.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
        // Replaces Glide's default network loader for GlideUrl with the OkHttp-backed factory.
        registry.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }
}
