/*
 * A request manager that hands out GlideRequest builders. The short-named base overrides route to
 * load and as methods, which call the base methods and cast the results to GlideRequest types.
 * as(Class) builds a GlideRequest itself. The options setter converts plain options into
 * GlideOptions before passing them to the base method.
 */
package com.zenvinia.driver.other.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.l;

import java.io.File;
import java.net.URL;

public class GlideRequests extends g {
    // Overrides of the base manager that forward to the typed methods below.
    @Override
    public f_2 a(Bitmap bitmap) {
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
        return load(str);
    }

    @Override
    public f_2 a(Class resourceClass) {
        // Unlike the other overrides, this one leads to as(), which constructs the GlideRequest
        // itself instead of calling a base method.
        return as(resourceClass);
    }

    @Override
    public f_2 e() {
        return asBitmap();
    }

    @Override
    public f_2 f() {
        return asGif();
    }

    @Override
    public f_2 g() {
        return asDrawable();
    }

    @Override
    public f_2 h() {
        return asFile();
    }

    public GlideRequests(c_2 glide, h requestTracker, l connectivityMonitorFactory, Context context) {
        super(glide, requestTracker, connectivityMonitorFactory, context);
    }

    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // The diamond infers ResourceType from resourceClass, so as(File.class) yields a
        // GlideRequest<File>; this manager goes in as the requestManager argument.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    public GlideRequest<Bitmap> asBitmap() {
        // asBitmap, asGif, asDrawable and asFile call base e, f, g and h; each cast throws
        // ClassCastException only if the base returns a class other than GlideRequest, and the
        // type argument is not checked at run time.
        return (GlideRequest<Bitmap>) super.e();
    }

    public GlideRequest<com.bumptech.glide.load.resource.d.c> asGif() {
        return (GlideRequest<com.bumptech.glide.load.resource.d.c>) super.f();
    }

    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.g();
    }

    public GlideRequest<Drawable> load(Bitmap bitmap) {
        // Every load here fixes the result as GlideRequest<Drawable>; to load a model as another
        // type, call an as method first and then load on the returned GlideRequest.
        return (GlideRequest<Drawable>) super.a(bitmap);
    }

    public GlideRequest<Drawable> load(Drawable drawable) {
        return (GlideRequest<Drawable>) super.a(drawable);
    }

    public GlideRequest<Drawable> load(String string) {
        return (GlideRequest<Drawable>) super.a(string);
    }

    public GlideRequest<Drawable> load(Uri uri) {
        return (GlideRequest<Drawable>) super.a(uri);
    }

    public GlideRequest<Drawable> load(File file) {
        return (GlideRequest<Drawable>) super.a(file);
    }

    public GlideRequest<Drawable> load(Integer resourceId) {
        return (GlideRequest<Drawable>) super.a(resourceId);
    }

    @Deprecated
    public GlideRequest<Drawable> load(URL url) {
        return (GlideRequest<Drawable>) super.a(url);
    }

    public GlideRequest<Drawable> load(byte[] model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    public GlideRequest<Drawable> load(Object model) {
        return (GlideRequest<Drawable>) super.a(model);
    }

    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.h();
    }

    @Override
    protected void a(com.bumptech.glide.request.g requestOptions) {
        // GlideOptions is final, so this matches exactly GlideOptions objects, which reach the
        // base unchanged; a null argument fails instanceof and goes to the wrapping branch.
        if (requestOptions instanceof GlideOptions) {
            super.a(requestOptions);
        } else {
            // Wrap plain options so this manager always holds GlideOptions.
            super.a(new GlideOptions().apply(requestOptions));
        }
    }
}
