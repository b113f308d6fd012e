package com.norsanor.coindetect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

/**
 * Implementation of a view that has a fixed width/height ratio.
 *
 * A dimension given exactly is kept; the other one is derived from it using the ratio.
 *
 * If no dimension is given exactly, the whole available space is used ignoring ratio.
 */
public class FixedRatioSurfaceView extends SurfaceView
{
    private float ratioWidth = 1.0f;
    private float ratioHeight = 1.0f;
    
    public FixedRatioSurfaceView( Context context, AttributeSet attributeSet )
    {
        super( context, attributeSet );
    }
    
    /**
     * Both values must be non-zero because onMeasure divides by them.
     */
    public void setRatio( float ratioWidth, float ratioHeight )
    {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        // Request a new layout so onMeasure applies the changed ratio.
        requestLayout();
        invalidate();
    }
    
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        Log.d( "FixedRatioSurfaceView", "onMeasure widthMeasureSpec=" + widthMeasureSpec + " heightMeasureSpec=" + heightMeasureSpec + " ratioWidth=" + ratioWidth + " ratioHeight=" + ratioHeight );
    
        // Calculate measure specs
    
        int   widthMode  = View.MeasureSpec.getMode( widthMeasureSpec );
        int   heightMode = View.MeasureSpec.getMode( heightMeasureSpec );
        int   width      = View.MeasureSpec.getSize( widthMeasureSpec );
        int   height     = View.MeasureSpec.getSize( heightMeasureSpec );
        // A dimension not given exactly starts from the size offered by its measure spec.
        int   newWidth   = width;
        int   newHeight  = height;
    
        // Adjust height
        if ( widthMode == View.MeasureSpec.EXACTLY )
        {
            // Height follows width. Example: width 300 with ratio 4:3 gives 300 / 4 * 3 = 225.
            newHeight = (int)(width / ratioWidth * ratioHeight);
        }
    
        // Adjust width
        if ( heightMode == View.MeasureSpec.EXACTLY )
        {
            // Width follows height. Example: height 225 with ratio 4:3 gives 225 / 3 * 4 = 300.
            newWidth = (int)(height / ratioHeight * ratioWidth);
        }
    
        // Keep exact dimensions as given
        if ( widthMode == View.MeasureSpec.EXACTLY )
            newWidth = width;
        
        // When both dimensions are exact, both are kept as given and the ratio is ignored.
        if ( heightMode == View.MeasureSpec.EXACTLY )
            newHeight = height;
    
        // Set new dimensions
        setMeasuredDimension( newWidth, newHeight );
    }
}
