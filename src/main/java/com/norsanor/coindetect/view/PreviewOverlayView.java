/*
 * Paints an overlay made of a transparent circle cleared out of the middle, a centre crosshair in
 * the theme's accent color, and two white hints, one near the top and one near the bottom. onDraw
 * clears the circle first, so the crosshair and text drawn after it land on top instead of being
 * erased.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import app.coin2.ThemeColors;

import com.norsanor.coindetect.R;

public class PreviewOverlayView extends View
{
    public PreviewOverlayView( Context context, AttributeSet attributeSet )
    {
        super( context, attributeSet );
    }
    
    private void drawCenterHint( Canvas canvas )
    {
        Paint textPaint = getTextPaint();
        
        // Measure hint text
        String centerHintText = getContext().getString( R.string.center_coin_hint );
        Rect bounds = new Rect();
        textPaint.getTextBounds( centerHintText, 0, centerHintText.length(), bounds );
        
        // Draw hint text
        float baseline = 4 * getResources().getDisplayMetrics().density + bounds.height();
        // The baseline sits 4 dp plus the text height below the top, so the text's top is about 4
        // dp from the edge; at density 2 with a string 20 px tall it is 28.
        float centerX = 0.5f * canvas.getWidth();
        canvas.drawText( centerHintText, centerX, baseline, textPaint );
    }
    
    private void drawCrosshair( Canvas canvas )
    {
        // Calculate size for a given density
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        // Each arm reaches 8 dp from the centre, so at density 3 the cross is 48 px across.
        float size = 8 * density;
        
        Paint paint = new Paint();
        paint.setColor( ThemeColors.getAccentColor( getContext() ) );
        paint.setStrokeWidth( 3 * density );
        
        float cx = canvas.getWidth() * 0.5f;
        float cy = canvas.getHeight() * 0.5f;
        
        canvas.drawLine( cx - size, cy, cx + size, cy, paint );
        canvas.drawLine( cx, cy - size, cx, cy + size, paint );
    }
    
    private void drawCircleCutout( Canvas canvas )
    {
        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.CLEAR ) );
        // CLEAR sets the pixels inside the circle to transparent; the radius is 0.93 of half the
        // width, so a view 1000 px wide gets a radius of 465 px.
        canvas.drawCircle( 0.5f * canvas.getWidth(), 0.5f * canvas.getHeight(), 0.93f * ( 0.5f * canvas.getWidth() ), paint );
    }
    
    private void drawFocusHint( Canvas canvas )
    {
        Paint textPaint = getTextPaint();
        String focusHintText = getContext().getString( R.string.focus_hint );
        Rect bounds = new Rect();
        textPaint.getTextBounds( focusHintText, 0, focusHintText.length(), bounds );
        
        // The baseline is one text height above the bottom edge, leaving about that much space
        // below the string.
        float baseline = canvas.getHeight() - bounds.height();
        float centerX = 0.5f * canvas.getWidth();
        canvas.drawText( focusHintText, centerX, baseline, textPaint );
    }
    
    private Paint getTextPaint()
    {
        Paint textPaint = new Paint();
        textPaint.setColor( Color.WHITE );
        // CENTER alignment makes the x passed to drawText the middle of the string, which is why
        // both hints pass the view's horizontal centre.
        textPaint.setTextAlign( Paint.Align.CENTER );
        textPaint.setTextSize( 12 * getResources().getDisplayMetrics().density );
        return textPaint;
    }
    
    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
        
        drawCircleCutout( canvas );
        drawCrosshair( canvas );
        drawCenterHint( canvas );
        drawFocusHint( canvas );
    }
}
