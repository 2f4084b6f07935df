/*
 * Static helpers around Glide that load a URL or File into an ImageView or a callback target, and
 * build the RequestOptions those loads take. Each initOptions method takes one image, as a
 * resource id or a Drawable, uses it as both placeholder and error image and turns animation off.
 * initOptions_Fang adds nothing else, initOptions_Yuan adds GlideCircleTransform and
 * initOptions_Round adds GlideRoundTransform with a dp value. Each load starts from Glide.with on
 * the Context, Fragment or activity passed in, which ties the request to that owner's lifecycle.
 */
package com.selsalio.company.myGlide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideUtils {

    /**
     * Empties Glide's disk cache through the application context; Glide only allows this off the
     * main thread, so call it from a background thread.
     */
    public static void clear(){
        Glide.get(UILApplication.getContext()).clearDiskCache();
    }

    /**
     * The caller supplies all options; nothing is added here.
     */
    public static void displayImage(Context context, String url, ImageView imageView, RequestOptions mOptions) {
        Glide.with(context)
                .load(url)
                .apply(mOptions)
                .into(imageView);
    }

    /**
     * Uses initOptions_Fang(def), so def shows while loading and when the load fails.
     */
    public static void displayImage(Context context, String url, ImageView imageView, int def) {
        Glide.with(context)
                .load(url)
                .apply(initOptions_Fang(def))
                .into(imageView);
    }

    //加载图片
    public static Bitmap loadImage(Context context, String url) throws ExecutionException, InterruptedException {
        // Blocks until the bitmap is available; Glide refuses this blocking get() on the main
        // thread. With onlyRetrieveFromCache, an image that is not already cached fails instead of
        // downloading, and get() then throws ExecutionException.
        Bitmap myBitmap = Glide
                .with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().onlyRetrieveFromCache(true))
                .submit()
                .get();
        return myBitmap;

    }

    /**
     * Fragment form: the request is bound to the fragment's lifecycle instead of a Context.
     */
    public static void displayImage(Fragment fragment, String url, ImageView imageView, RequestOptions mOptions) {
        Glide.with(fragment)
                .load(url)
                .apply(mOptions)
                .into(imageView);
    }

    /**
     * Hands the loaded Drawable to simpleTarget instead of a view, with the given options.
     */
    public static void downLoadImage(BaseActivity context, String url, RequestOptions mOptions, SimpleTarget<Drawable> simpleTarget){
        Glide.with(context)
                .load(url)
                .apply(mOptions)
                .into(simpleTarget);
    }

    /**
     * Same target delivery, with Glide's default options.
     */
    public static void downLoadImage(BaseActivity context, String url, SimpleTarget<Drawable> simpleTarget){
        Glide.with(context)
                .load(url)
                .into(simpleTarget);
    }

    /**
     * Context form of the default-options target load.
     */
    public static void downLoadImage(Context context, String url, SimpleTarget<Drawable> simpleTarget){
        Glide.with(context)
                .load(url)
                .into(simpleTarget);
    }

    /**
     * Decodes to a Bitmap for the target; unlike the Context overloads below, caching stays at
     * Glide's defaults.
     */
    public static void downLoadBitmap(BaseActivity context, String url, SimpleTarget<Bitmap> simpleTarget){
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(simpleTarget);
    }

    /**
     * Adds a cross-fade transition on top of mOptions.
     */
    public static void displayImageAnimate(Fragment fragment, String url, ImageView imageView, RequestOptions mOptions) {
        Glide.with(fragment)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(mOptions)
                .into(imageView);
    }

    /**
     * Context form of the cross-fade load.
     */
    public static void displayImageAnimate(Context context, String url, ImageView imageView, RequestOptions mOptions) {
        Glide.with(context)
                .load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(mOptions)
                .into(imageView);
    }

    /**
     * Cancels any pending load for imageView and releases what Glide had loaded into it.
     */
    public static void clear(Fragment fragment, ImageView imageView) {
        Glide.with(fragment)
                .clear(imageView);
    }

    /**
     * Circle-cropped: resDefault serves as both placeholder and error image.
     */
    public static RequestOptions initOptions_Yuan(int resDefault) {

        RequestOptions options = new RequestOptions()
                .transform(new GlideCircleTransform())
                .error(resDefault)
                .placeholder(resDefault)
                .dontAnimate();

        return options;
    }

    /**
     * No transform; resDefault serves as placeholder and error image.
     */
    public static RequestOptions initOptions_Fang(int resDefault) {

        RequestOptions options = new RequestOptions()
                .error(resDefault)
                .placeholder(resDefault)
                .dontAnimate();

        return options;
    }

    /**
     * dp is passed straight to GlideRoundTransform.
     */
    public static RequestOptions initOptions_Round(int resDefault, int dp) {

        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(dp))
                .error(resDefault)
                .placeholder(resDefault)
                .dontAnimate();

        return options;
    }


    /**
     * Drawable version of the circle options.
     */
    public static RequestOptions initOptions_Yuan(Drawable resDefault) {

        RequestOptions options = new RequestOptions()
                .transform(new GlideCircleTransform())
                .error(resDefault)
                .placeholder(resDefault)
                .dontAnimate();

        return options;
    }

    /**
     * Drawable version of the plain options.
     */
    public static RequestOptions initOptions_Fang(Drawable resDefault) {

        RequestOptions options = new RequestOptions()
                .error(resDefault)
                .placeholder(resDefault)
                .dontAnimate();

        return options;
    }

    /**
     * Drawable version of the rounded options; the calls come in a different order but set the
     * same values.
     */
    public static RequestOptions initOptions_Round(Drawable resDefault, int dp) {

        RequestOptions options = new RequestOptions()
                .error(resDefault)
                .placeholder(resDefault)
                .transform(new GlideRoundTransform(dp))
                .dontAnimate();

        return options;
    }


    /**
     * Skips both the memory and the disk cache, so every call fetches and decodes url again and
     * nothing is stored.
     */
    public static void downLoadBitmap(Context context, String url, SimpleTarget<Bitmap> simpleTarget){
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(simpleTarget);
    }

    /**
     * Same no-cache load for a local File.
     */
    public static void downLoadBitmap(Context context, File url, SimpleTarget<Bitmap> simpleTarget){
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(simpleTarget);
    }


}
