/*
 * Extends the base request class so that every chained call returns GlideRequest<TranscodeType>.
 * Short-named overrides forward to descriptively named methods, and each of those calls the
 * matching super method and casts the result back. Instances come from GlideRequests.as, which
 * passes itself as the manager to the package-private constructor. The load overloads pick the
 * model, the option methods share their names with GlideOptions, and copy, thumbnail, listener and
 * transition methods finish the chain. Erasure means the casts check only the raw class.
 */
package com.zenvinia.driver.other.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g;
import com.bumptech.glide.h;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.e;
import com.bumptech.glide.load.i;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.f;

import java.io.File;
import java.net.URL;

public class GlideRequest<TranscodeType> extends f_2 implements Cloneable {
    // Overrides of the base request that forward to the typed methods below.
    @Override
    public f_2 a() {
        // a(), c() and clone() all end in copy(), which calls the base a(); so even c() on a
        // request reaches the base a(), not the base c().
        return copy();
    }

    @Override
    public f_2 b(f listener) {
        // b(f) goes to addListener and super.b, while a(f) below goes to thumbnail and super.a;
        // the two take the same parameter type and differ only by name.
        return addListener(listener);
    }

    @Override
    public f_2 a(h transition) {
        return transitionOptions(transition);
    }

    @Override
    public f_2 a(com.bumptech.glide.request.a_2 options) {
        // Both this override and b(a_2) below call apply, which calls super.a(requestOptions); so
        // b(options) on a request ends in the base a, whereas GlideOptions.apply calls super.b.
        return apply(options);
    }

    @Override
    public com.bumptech.glide.request.a_2 b(com.bumptech.glide.request.a_2 options) {
        return apply(options);
    }

    @Override
    public f_2 a(f request) {
        return thumbnail(request);
    }

    @Override
    public f_2 a(Bitmap bitmap) {
        // Each load override calls the typed load with the same static parameter type, so the base
        // overload reached matches the one that was invoked here.
        return load(bitmap);
    }

    @Override
    public f_2 a(Drawable drawable) {
        return load(drawable);
    }

    @Override
    public f_2 a(String str) {
        return load(str);
    }

    @Override
    public f_2 a(Uri uri) {
        return load(uri);
    }

    @Override
    public f_2 a(File file) {
        return load(file);
    }

    @Override
    public f_2 a(Integer resourceId) {
        return load(resourceId);
    }

    @Override
    @Deprecated
    public f_2 a(URL url) {
        return load(url);
    }

    @Override
    public f_2 a(byte[] model) {
        return load(model);
    }

    @Override
    public f_2 a(Object str) {
        // Catch-all entry: a model whose compile-time type is Object, such as a String held in an
        // Object variable, comes here and reaches super.a(Object), not the String form.
        return load(str);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(float f) {
        return sizeMultiplier(f);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(boolean value) {
        return skipMemoryCache(value);
    }

    @Override
    public com.bumptech.glide.request.a_2 a(com.bumptech.glide.load.engine.h strategy) {
        // The full name load.engine.h is needed because the simple name h in this file is imported
        // from com.bumptech.glide, a different class used by transitionOptions.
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
        // Returns copy(), so the result comes from the base a(); the declared
        // CloneNotSupportedException is never thrown by this body.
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
        // The raw array becomes the varargs array of transform unchanged and reaches super.a
        // without another level of wrapping.
        return transform(transformations);
    }

    @Override
    public com.bumptech.glide.request.a_2 k() {
        return optionalCenterCrop();
    }

    /**
     * Package-private, so only code in this package can create requests; GlideRequests.as passes
     * itself as requestManager and the wanted class as transcodeClass.
     */
    GlideRequest(
            c_2 glide,
            g requestManager,
            Class transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Because of erasure, each cast below checks only that the object is a GlideRequest: a
     * ClassCastException here means the base returned another class, never a wrong type argument.
     */
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.a(sizeMultiplier);
    }

    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.a(skipMemoryCache);
    }

    public GlideRequest<TranscodeType> diskCacheStrategy(
            com.bumptech.glide.load.engine.h strategy) {
        return (GlideRequest<TranscodeType>) super.a(strategy);
    }

    public GlideRequest<TranscodeType> priority(Priority priority) {
        return (GlideRequest<TranscodeType>) super.a(priority);
    }

    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.b(drawable);
    }

    /**
     * One int goes to super.a(int); overrideDimensions(width, height) is the two-value form and
     * goes to super.d.
     */
    public GlideRequest<TranscodeType> override(int width) {
        return (GlideRequest<TranscodeType>) super.a(width);
    }

    public GlideRequest<TranscodeType> fallback(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.c(drawable);
    }

    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        return (GlideRequest<TranscodeType>) super.b(resourceId);
    }

    public GlideRequest<TranscodeType> dontAnimate(boolean value) {
        return (GlideRequest<TranscodeType>) super.b(value);
    }

    public GlideRequest<TranscodeType> overrideDimensions(int width, int height) {
        return (GlideRequest<TranscodeType>) super.d(width, height);
    }

    public GlideRequest<TranscodeType> encodeOption(com.bumptech.glide.load.c encodeFormat) {
        return (GlideRequest<TranscodeType>) super.a(encodeFormat);
    }

    /**
     * Y links option and value at compile time; the a(e, Object) override above drops that link,
     * so values sent through it are unchecked.
     */
    public <Y> GlideRequest<TranscodeType> set(e<Y> option, Y value) {
        return (GlideRequest<TranscodeType>) super.a(option, value);
    }

    public GlideRequest<TranscodeType> resourceClass(Class<?> resourceClass) {
        return (GlideRequest<TranscodeType>) super.a(resourceClass);
    }

    public GlideRequest<TranscodeType> format(DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.a(format);
    }

    public GlideRequest<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.a(strategy);
    }

    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.f();
    }

    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.g();
    }

    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.h();
    }

    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.i();
    }

    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.j();
    }

    public GlideRequest<TranscodeType> transform(i<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.a(transformation);
    }

    public GlideRequest<TranscodeType> transform(i<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.a(transformations);
    }

    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.k();
    }

    public GlideRequest<TranscodeType> apply(com.bumptech.glide.request.a_2<?> requestOptions) {
        return (GlideRequest<TranscodeType>) super.a(requestOptions);
    }

    /**
     * The second type argument may be TranscodeType or any supertype, so a GlideRequest<Drawable>
     * also accepts an h<?, Object>.
     */
    public GlideRequest<TranscodeType> transitionOptions(h<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.a(transitionOptions);
    }

    /**
     * thumbnail and addListener take the same f<TranscodeType> but reach super.a and super.b
     * respectively; swapping the two calls would still compile while changing which base method
     * runs.
     */
    public GlideRequest<TranscodeType> thumbnail(f<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.a(thumbnailRequest);
    }

    public GlideRequest<TranscodeType> addListener(f<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    /**
     * Used only when no narrower load matches the argument's static type; the typed overloads
     * below each reach the base a with the same type.
     */
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

    public GlideRequest<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.a(bitmap);
    }

    public GlideRequest<TranscodeType> load(Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.a(drawable);
    }

    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest<TranscodeType>) super.a(string);
    }

    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>) super.a(uri);
    }

    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest<TranscodeType>) super.a(file);
    }

    public GlideRequest<TranscodeType> load(Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.a(resourceId);
    }

    @Deprecated
    public GlideRequest<TranscodeType> load(URL url) {
        return (GlideRequest<TranscodeType>) super.a(url);
    }

    public GlideRequest<TranscodeType> load(byte[] model) {
        return (GlideRequest<TranscodeType>) super.a(model);
    }

    /**
     * Target of a(), c() and clone(), and the only path in this class to the no-argument base a().
     */
    public GlideRequest<TranscodeType> copy() {
        return (GlideRequest<TranscodeType>) super.a();
    }
}
