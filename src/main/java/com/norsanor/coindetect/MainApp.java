/*
 * Application object that builds the model registry, pro status store and billing provider in
 * onCreate, and passes bitmaps between screens through two plain fields. Activities reach it with
 * get.
 */
package com.norsanor.coindetect;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import app.billing.BillingClientProvider;
import coins.model.ModelRegistry;
import store.ProStatusStore;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application: holds the model registry, the image just captured by the camera, the image
 * being viewed full screen, the executor that loads the grids' images, and the billing state.
 */
public class MainApp extends Application {
    private ModelRegistry modelRegistry;
    private ProStatusStore proStatusStore;
    private BillingClientProvider billingClientProvider;
    /**
     * Two worker threads shared across the app; tasks beyond two wait in the queue.
     */
    private final Executor executor = Executors.newFixedThreadPool(2);
    private Bitmap capturedImage;
    private Bitmap viewedImage;

    public static MainApp get(Context context) {
        // Casts the application context, so any context of this app works.
        return (MainApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        // The three objects below are null until this runs, and it runs before any activity is
        // created.
        super.onCreate();
        modelRegistry = new ModelRegistry(this);
        proStatusStore = new ProStatusStore(this);
        billingClientProvider = new BillingClientProvider(this);
    }

    public ProStatusStore getProStatusStore() {
        return proStatusStore;
    }

    public BillingClientProvider getBillingClientProvider() {
        return billingClientProvider;
    }

    public ModelRegistry getModelRegistry() {
        return modelRegistry;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Bitmap getCapturedImage() {
        return capturedImage;
    }

    public void setCapturedImage(Bitmap capturedImage) {
        // Neither synchronized nor cleared; the edit screen reads whatever was set last.
        this.capturedImage = capturedImage;
    }

    public Bitmap getViewedImage() {
        return viewedImage;
    }

    public void setViewedImage(Bitmap viewedImage) {
        this.viewedImage = viewedImage;
    }
}
