/*
 * A Glide target that asks for the image at its original size and then ignores every lifecycle and
 * result callback, so a load into it finishes without showing anything or keeping its request.
 */
package base.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class EmptyImageTarget implements Target<Drawable> {

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // 使用原始尺寸
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setRequest(Request request) {
    }

    @Override
    public Request getRequest() {
        // Always null because setRequest keeps nothing, so Glide finds no earlier request to clear
        // on this target.
        return null;
    }

}
