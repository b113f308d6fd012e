package com.norsanor.coindetect;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import coins.model.ModelRegistry;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The application: holds the model registry, the image just captured by the camera, the image
 * being viewed full screen, and the executor that loads the grids' images.
 */
public class MainApp extends Application {
    private ModelRegistry modelRegistry;
    private final Executor executor = Executors.newFixedThreadPool(2);
    private Bitmap capturedImage;
    private Bitmap viewedImage;

    public static MainApp get(Context context) {
        return (MainApp) context.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        modelRegistry = new ModelRegistry(this);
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
        this.capturedImage = capturedImage;
    }

    public Bitmap getViewedImage() {
        return viewedImage;
    }

    public void setViewedImage(Bitmap viewedImage) {
        this.viewedImage = viewedImage;
    }
}
