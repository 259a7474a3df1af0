/*
 * Gives the base class a chainable surface that keeps the GlideOptions type. Each short-named
 * override forwards to a public method with a descriptive name. That method calls the same
 * short-named method on super and casts the result back to GlideOptions, so a chain of calls never
 * drops to the base type. Naming super ends the round trip, since override and typed method call
 * each other in one direction only. Java picks each base overload at compile time from the typed
 * method's parameter types.
 */
package com.zenvinia.driver.other.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.g;

public final class GlideOptions extends g implements Cloneable {

    // Overrides of the base options that forward to the typed methods below.
    @Override
    public com.bumptech.glide.request.a_2 a(float f) {
        // Goes to sizeMultiplier, which calls super.a(float); because that call names super it
        // skips this override, whereas this.a(f) there would recurse until the stack overflows.
        return sizeMultiplier(f);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(boolean value) {
        return skipMemoryCache(value);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(h strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(Priority priority) {
        return priority(priority);
    }

    @Override
    public com.bumptech.glide.request.a_2 b(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(int i) {
        return override(i);
    }

    @Override
    public com.bumptech.glide.request.a_2 c(Drawable drawable) {
        return fallback(drawable);
    }

    @Override
    public com.bumptech.glide.request.a_2 b(int i) {
        return placeholder(i);
    }

    @Override
    public com.bumptech.glide.request.a_2 b(boolean value) {
        return dontAnimate(value);
    }

    @Override
    public com.bumptech.glide.request.a_2 d(int width, int height) {
        return overrideDimensions(width, height);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(com.bumptech.glide.load.c encodeFormat) {
        return encodeOption(encodeFormat);
    }

    @Override
    public com.bumptech.glide.request.a_2 c() {
        return copy();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy(), so the duplicate comes from the base c() and not from Object.clone; this
        // body never throws the declared CloneNotSupportedException, but callers of clone() must
        // still handle it.
        return copy();
    }

    @Override
    public com.bumptech.glide.request.a_2 a(e option, Object value) {
        return set(option, value);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(Class aClass) {
        return resourceClass(aClass);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(DecodeFormat decodeFormat) {
        return format(decodeFormat);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(DownsampleStrategy downsampleStrategy) {
        return downsample(downsampleStrategy);
    }

    @Override
    public com.bumptech.glide.request.a_2 f() {
        return dontTransform();
    }

    @Override
    public com.bumptech.glide.request.a_2 g() {
        return centerCrop();
    }

    @Override
    public com.bumptech.glide.request.a_2 h() {
        return fitCenter();
    }

    @Override
    public com.bumptech.glide.request.a_2 i() {
        return centerInside();
    }

    @Override
    public com.bumptech.glide.request.a_2 j() {
        return circleCrop();
    }

    @Override
    public com.bumptech.glide.request.a_2 a(i transformation) {
        return transform(transformation);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(i[] transformations) {
        // The raw array is handed to the varargs transform as its whole argument array, so it
        // reaches super.a without being wrapped in another array.
        return transform(transformations);
    }

    @Override
    public com.bumptech.glide.request.a_2 k() {
        return optionalCenterCrop();
    }

    @Override
    public com.bumptech.glide.request.a_2 b(com.bumptech.glide.request.a_2 other) {
        // Merges another options object through apply and super.b; GlideRequests uses the same
        // apply to turn plain options into a GlideOptions.
        return apply(other);
    }

    @Override
    public com.bumptech.glide.request.a_2 l() {
        return optionalFitCenter();
    }

    @Override
    public com.bumptech.glide.request.a_2 m() {
        return optionalCenterInside();
    }

    /**
     * Each typed method casts the base result, and the cast is checked at run time: a
     * ClassCastException is thrown if the base method hands back an object of another class.
     */
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.a(sizeMultiplier);
    }

    public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.a(skipMemoryCache);
    }

    public GlideOptions diskCacheStrategy(h strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.a(priority);
    }

    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.b(drawable);
    }

    /**
     * The overload is fixed by the parameter type: override(100) binds to super.a(int), but if
     * this parameter were float the same call would silently bind to the float overload that
     * sizeMultiplier uses; the two-value form is overrideDimensions, which calls super.d.
     */
    public GlideOptions override(int width) {
        return (GlideOptions) super.a(width);
    }

    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.c(drawable);
    }

    /**
     * Same name as placeholder(Drawable) but reaches super.b(int); Java chooses by the argument's
     * static type, and a null argument can only match the Drawable form.
     */
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.b(resourceId);
    }

    public GlideOptions dontAnimate(boolean value) {
        return (GlideOptions) super.b(value);
    }

    public GlideOptions overrideDimensions(int width, int height) {
        return (GlideOptions) super.d(width, height);
    }

    public GlideOptions encodeOption(com.bumptech.glide.load.c encodeFormat) {
        return (GlideOptions) super.a(encodeFormat);
    }

    /**
     * Shared target of c() and clone(), and the only path in this class to the base c().
     */
    public GlideOptions copy() {
        return (GlideOptions) super.c();
    }

    /**
     * Y ties the value to the option's declared type at compile time; the a(e, Object) override
     * drops that link, so values passed through it are not type-checked.
     */
    public <Y> GlideOptions set(e<Y> option, Y value) {
        return (GlideOptions) super.a(option, value);
    }

    public GlideOptions resourceClass(Class<?> resourceClass) {
        return (GlideOptions) super.a(resourceClass);
    }

    public GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.a(format);
    }

    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.a(strategy);
    }

    public GlideOptions dontTransform() {
        return (GlideOptions) super.f();
    }

    public GlideOptions centerCrop() {
        return (GlideOptions) super.g();
    }

    public GlideOptions fitCenter() {
        return (GlideOptions) super.h();
    }

    public GlideOptions centerInside() {
        return (GlideOptions) super.i();
    }

    public GlideOptions circleCrop() {
        return (GlideOptions) super.j();
    }

    public GlideOptions transform(i<Bitmap> transformation) {
        return (GlideOptions) super.a(transformation);
    }

    @SafeVarargs()
    public final GlideOptions transform(i<Bitmap>... transformation) {
        return (GlideOptions) super.a(transformation);
    }

    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.k();
    }

    /**
     * Accepts options of any type argument and passes them to super.b, the same base method
     * reached through the b(a_2) override.
     */
    public GlideOptions apply(com.bumptech.glide.request.a_2<?> options) {
        return (GlideOptions) super.b(options);
    }

    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.l();
    }

    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.m();
    }
}
