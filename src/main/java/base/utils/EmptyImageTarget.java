package base.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.b_2;

/**
 * Every callback here does nothing, so a resource delivered to this target is neither shown nor
 * kept.
 */
public class EmptyImageTarget implements com.bumptech.glide.request.a.h<com.bumptech.glide.load.resource.d.c> {

    @Override
    public void a(@NonNull com.bumptech.glide.request.a.g cb) {
        // 使用原始尺寸
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void b(@NonNull com.bumptech.glide.request.a.g cb) {

    }

    @Override
    public void b(@Nullable Drawable placeholder) {
    }

    @Override
    public void a(Drawable errorDrawable) {
    }

    @Override
    public void a(@NonNull com.bumptech.glide.load.resource.d.c resource,
            @Nullable com.bumptech.glide.request.b.d<? super com.bumptech.glide.load.resource.d.c> transition) {
    }

    @Override
    public void c(Drawable placeholder) {
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void a(b_2 request) {
    }

    @Override
    public b_2 d() {
        // No request is ever stored, so this always returns null.
        return null;
    }

}
