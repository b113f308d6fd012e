/*
 * Inflates the share layout into this frame and looks up its image view and text view, keeping
 * them in fields; it adds no drawing, listeners or public methods beyond that.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.coindetect.R;

public class ShareView extends FrameLayout
{
    private ImageView imageView;
    private TextView textView;

    public ShareView( Context context, AttributeSet attributeSet )
    {
        super( context, attributeSet );
        init();
    }
    
    private void init()
    {
        inflate( getContext(), R.layout.layout_share, this );
        
        imageView = findViewById( R.id.share_imageview );
        textView = findViewById( R.id.share_textview );
    }
}
