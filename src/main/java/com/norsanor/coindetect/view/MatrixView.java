/*
 * Lays out a grid with a strip of column headers, a strip of row headers and a scrollable body of
 * cells, all built from a CatalogueSource, and can share a rendered image of it. setAdapter stores
 * the source and refresh rebuilds headers and cells; refreshCell can then replace a single cell.
 * Four scroll views, two for the headers and two for the body, report to one shared listener that
 * copies each header's offset to the body and back, which keeps them aligned. Column widths are
 * cellSize times the column's cell count in both header and body, and row heights are cellSize in
 * both, so headers line up with cells.
 */
package com.norsanor.coindetect.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.norsanor.coindetect.R;
import com.norsanor.coindetect.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

import app.coinlist.CatalogueSource;

/**
 * Matrix view with column and row headers whose scrolling is kept in sync with the cells.
 */
public class MatrixView extends FrameLayout
{
    /**
     * Null until setAdapter is called; refresh checks for that, while the populate methods,
     * refreshCell and sharing require it to be set.
     */
    private CatalogueSource adapter;
    
    // UI elements
    private HorizontalScrollView columnsScrollView;
    private ScrollView rowsScrollView;
    private HorizontalScrollView cellsHorizontalScrollView;
    private ScrollView cellsVerticalScrollView;
    
    // Container references
    private ViewGroup columnsLayout;
    private ViewGroup rowsLayout;
    private ViewGroup cellsLayout;
    
    // Layout metrics
    private int cellSize;
    
    // Helper objects
    private RelativeLayout.LayoutParams cellLayoutParams;
    /**
     * A single instance is registered on all four scroll views, so its remembered offsets cover
     * all of them.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollSyncListener;
    
    private View shareView;

    public MatrixView( Context context, AttributeSet attributeSet )
    {
        super( context, attributeSet );
        init();
    }
    
    private void shareImage()
    {
        // Renders in the background while a cancellable progress dialog is shown: onPreExecute
        // builds the dialog, doInBackground renders, and onPostExecute saves and shares the
        // result.
        new AsyncTask<Void, Void, Bitmap>()
        {
            private MaterialDialog dialog;
    
            @Override
            protected Bitmap doInBackground( Void... params )
            {
                // Runs off the main thread; the renderer comes from the adapter, so sharing needs
                // one.
                return adapter.createRenderer().render();
            }
    
            @Override
            protected void onPostExecute( Bitmap imageBitmap )
            {
                // The dialog is dismissed before anything else, so it goes away even if sharing
                // fails below. A screen closed during the render took the dialog's window along.
                if ( isAttachedToWindow() )
                    dialog.dismiss();
            
                if ( isCancelled() )
                    return;
            
                try
                {
                    // The view's context must be a BaseActivity; any other context fails this
                    // cast, which lands in the catch below and shows a toast.
                    BaseActivity activity = (BaseActivity) getContext();
            
                    // Log share event
                    Bundle bundle = new Bundle();
                    bundle.putString( "source", "matrix" );
                    activity.logEventWithParams( "share", bundle );
            
                    // Save image and get its share URI
                    long fileTimestamp = System.currentTimeMillis();
                    activity.saveBitmap( imageBitmap, fileTimestamp );
                    Uri shareUri = activity.getShareUri( fileTimestamp );
            
                    Intent intent = new Intent();
                    intent.setAction( Intent.ACTION_SEND );
                    // Lets the app picked from the chooser read the content URI without holding
                    // its own storage permission.
                    intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
                    intent.setDataAndType( shareUri, getContext().getContentResolver().getType( shareUri ) );
                    intent.putExtra( Intent.EXTRA_STREAM, shareUri );
                    getContext().startActivity( Intent.createChooser( intent, getContext().getText( R.string.share ) ) );
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                    Toast.makeText( getContext(), "Error sharing image: " + e.getMessage(), Toast.LENGTH_LONG ).show();
                }
            }
    
            @Override
            protected void onPreExecute()
            {
                dialog = new MaterialDialog.Builder( getContext() )
                        .content( R.string.generating_image_ )
                        .negativeText( R.string.cancel )
                        .onNegative(
                                new MaterialDialog.SingleButtonCallback()
                                {
                                    @Override
                                    public void onClick( MaterialDialog dialog, DialogAction which )
                                    {
                                        dialog.cancel();
                                        // Also cancels the background render; true allows the
                                        // running thread to be interrupted.
                                        cancel( true );
                                    }
                                }
                        ).progress( true, 0 ).build();
        
                dialog.show();
            }
        }.execute();
    }
    
    /**
     * Centres a view inside its own RelativeLayout using a copy of the params from
     * createCellLayoutParams, which must already exist. RelativeLayout keeps each child's computed
     * position in its params, so no two wrappers may share one.
     */
    private View wrapInLayout( View view )
    {
        RelativeLayout layout = new RelativeLayout( getContext() );
        layout.addView( view, new RelativeLayout.LayoutParams( cellLayoutParams ) );
    
        return layout;
    }
    
    private View buildCellView( List<View> views )
    {
        // Several views are placed side by side in a LinearLayout, which is horizontal by default,
        // each centred in its own wrapper.
        if ( views.size() > 1 )
        {
            LinearLayout layout = new LinearLayout( getContext() );
            for ( View view : views )
                layout.addView( wrapInLayout( view ) );
        
            return layout;
        }
    
        // A single view is returned unwrapped; an empty list gives null, and refreshCell then
        // leaves the cell empty.
        if ( views.size() == 1 )
            return views.get( 0 );
    
        return null;
    }
    
    private void init()
    {
        inflate( getContext(), R.layout.layout_matrix, this );
        
        // The order matters: createScrollListener must set scrollSyncListener before the bind
        // calls register it, otherwise they would pass null.
        readCellSize();
        findLayouts();
        bindShareButton();
        createScrollListener();
        
        bindColumnsScroll();
        bindRowsScroll();
        bindCellsHorizontalScroll();
        bindCellsVerticalScroll();
        
        // Needed only once cells are built, which happens after init through refresh.
        createCellLayoutParams();
    }

    private void bindCellsHorizontalScroll()
    {
        cellsHorizontalScrollView = findViewById( R.id.matrix_cells_horizontal_scrollview );
        cellsHorizontalScrollView.getViewTreeObserver().addOnScrollChangedListener( scrollSyncListener );
    }

    private void bindCellsVerticalScroll()
    {
        cellsVerticalScrollView = findViewById( R.id.matrix_cells_vertical_scrollview );
        cellsVerticalScrollView.getViewTreeObserver().addOnScrollChangedListener( scrollSyncListener );
    }

    private void bindColumnsScroll()
    {
        columnsScrollView = findViewById( R.id.matrix_columns_horizontal_scrollview );
        columnsScrollView.getViewTreeObserver().addOnScrollChangedListener( scrollSyncListener );
    }

    private void readCellSize()
    {
        // getDimension returns pixels as a float; the cast truncates, so 47.9 px becomes 47.
        cellSize = (int) getContext().getResources().getDimension( R.dimen.matrix_cell_size );
    }

    private void findLayouts()
    {
        columnsLayout = findViewById( R.id.matrix_columns_layout );
        rowsLayout = findViewById( R.id.matrix_rows_layout );
        cellsLayout = findViewById( R.id.matrix_cells_layout );
    }

    private void bindRowsScroll()
    {
        rowsScrollView = findViewById( R.id.matrix_rows_vertical_scrollview );
        rowsScrollView.getViewTreeObserver().addOnScrollChangedListener( scrollSyncListener );
    }
    
    private void createScrollListener()
    {
        scrollSyncListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            // Last offsets seen for each of the four scroll views; a scroll counts as new only
            // when it differs from these.
            private int lastColumnsScrollX = 0;
            private int lastRowsScrollY = 0;
            private int lastCellsScrollX = 0;
            private int lastCellsScrollY = 0;

            @Override
            public void onScrollChanged()
            {
                // Get current scroll positions
                int columnsScrollX = columnsScrollView.getScrollX();
                int rowsScrollY = rowsScrollView.getScrollY();
                int cellsScrollX = cellsHorizontalScrollView.getScrollX();
                int cellsScrollY = cellsVerticalScrollView.getScrollY();

                // If position changed, synchronize other scroll positions
                if ( lastColumnsScrollX != columnsScrollX )
                {
                    // Example: dragging the column header to x = 120 records 120 and scrolls the
                    // cells to 120. That scroll raises this callback again with cellsScrollX 120
                    // against lastCellsScrollX 0, so 120 is recorded and the columns are scrolled
                    // to 120, where they already are. Nothing changes after that, so the mirroring
                    // does not loop.
                    lastColumnsScrollX = columnsScrollX;
                    scrollCellsHorizontalTo( columnsScrollX );
                }

                if ( lastRowsScrollY != rowsScrollY )
                {
                    lastRowsScrollY = rowsScrollY;
                    scrollCellsVerticalTo( rowsScrollY );
                }

                if ( lastCellsScrollX != cellsScrollX )
                {
                    lastCellsScrollX = cellsScrollX;
                    scrollColumnsTo( cellsScrollX );
                }

                if ( lastCellsScrollY != cellsScrollY )
                {
                    lastCellsScrollY = cellsScrollY;
                    scrollRowsTo( cellsScrollY );
                }
            }
        };
    }
    
    private void bindShareButton()
    {
        shareView = findViewById( R.id.share_view );
        
        shareView.setOnClickListener(
                new OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {
                        shareImage();
                    }
                }
        );
    }
    
    private void createCellLayoutParams()
    {
        // wrapInLayout gives every view it wraps a copy of these params.
        cellLayoutParams = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
        cellLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
    }
    
    private void scrollColumnsTo( int scrollX )
    {
        columnsScrollView.scrollTo( scrollX, 0 );
    }

    private void scrollRowsTo( int scrollY )
    {
        rowsScrollView.scrollTo( 0, scrollY );
    }

    private void scrollCellsHorizontalTo( int scrollX )
    {
        cellsHorizontalScrollView.scrollTo( scrollX, 0 );
    }

    private void scrollCellsVerticalTo( int scrollY )
    {
        cellsVerticalScrollView.scrollTo( 0, scrollY );
    }
    
    /**
     * Populate all cells of matrix with previously attached adapter.
     */
    public void populateCells()
    {
        // Clear existing views
        cellsLayout.removeAllViews();
        
        // Get dimension counts of adapter
        int nColumns = adapter.getColumnCount();
        int nRows = adapter.getRowCount();
        
        // Construct a LayoutParams for each column using cell size and column span value of adapter
        LinearLayout.LayoutParams[] cellLayoutParams = new LinearLayout.LayoutParams[ nColumns ];
        // Example: with cellSize 40 px and a column cell count of 3, the container is 120 by 40
        // px; these widths match populateColumns, so body columns sit under their headers.
        for ( int column = 0; column < nColumns; column++ )
        {
            int colSpan = adapter.getCellCount( column );
            int width = cellSize * colSpan;
            int height = cellSize;
            // One params object per column is reused for that column's container in every row.
            cellLayoutParams[ column ] = new LinearLayout.LayoutParams( width, height );
        }
        
        // Create row layouts
        for ( int row = 0; row < nRows; row++ )
        {
            // Construct row layout
            LinearLayout rowLayout = new LinearLayout( getContext() );
            // Each row is a LinearLayout of empty RelativeLayouts; refreshCell depends on this
            // exact structure and finds a cell as child column of child row.
            cellsLayout.addView( rowLayout );
            
            // Add columns
            for ( int column = 0; column < nColumns; column++ )
                rowLayout.addView( new RelativeLayout( getContext() ), cellLayoutParams[ column ] );
        }
        
        // Call adapter for data in each cell
        for ( int column = 0; column < nColumns; column++ )
        {
            for ( int row = 0; row < nRows; row++ )
            {
                // The whole grid is built before any cell is filled, so refreshCell always finds
                // its container.
                refreshCell( row, column );
            }
        }
    }
    
    /**
     * Populate all column headers, each sized by its column span.
     */
    public void populateColumns()
    {
        // Each populate method clears its container first, so repeated refresh calls do not
        // duplicate views.
        columnsLayout.removeAllViews();
    
        int nColumns = adapter.getColumnCount();
        for ( int column = 0; column < nColumns; column++ )
        {
            int colSpan = adapter.getCellCount( column );
            // Width uses the same cellSize times cell count as populateCells; height fills the
            // header strip.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( cellSize * colSpan, ViewGroup.LayoutParams.MATCH_PARENT );
            RelativeLayout rowLayout = new RelativeLayout( getContext() );
            columnsLayout.addView( rowLayout, layoutParams );
        
            RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            headerLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
            rowLayout.addView( adapter.createLabelView( column ), headerLayoutParams );
        }
    }
    
    /**
     * Populate all row headers.
     */
    public void populateRows()
    {
        rowsLayout.removeAllViews();
    
        int nRows = adapter.getRowCount();
        for ( int row = 0; row < nRows; row++ )
        {
            // The height cellSize matches each row's height in populateCells, keeping row headers
            // level with their rows.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, cellSize );
            RelativeLayout columnLayout = new RelativeLayout( getContext() );
            columnLayout.setLayoutParams( layoutParams );
            rowsLayout.addView( columnLayout );
    
            View dateView = adapter.createIconTitleView( row );
            RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            labelLayoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
            dateView.setLayoutParams( labelLayoutParams );
            columnLayout.addView( dateView );
        }
    }
    
    /**
     * Refresh all dimensions and cells of the matrix using the previously attached adapter.
     */
    public void refresh()
    {
        // With no adapter there is nothing to build, and the matrix keeps its current views.
        if ( adapter == null )
            return;
        
        populateColumns();
        populateRows();
        populateCells();
    }
    
    public CatalogueSource getAdapter()
    {
        return adapter;
    }
    
    /**
     * Attach adapter that provides data to matrix.
     *
     * @param adapter Matrix adapter implementation
     */
    public void setAdapter( CatalogueSource adapter )
    {
        // Nothing is rebuilt here; refresh must follow for the new source to appear.
        this.adapter = adapter;
    }
    
    public void refreshCell( int row, int column )
    {
        // populateCells must have run with matching counts first; an index outside the built grid
        // yields a null child and fails here.
        ViewGroup rowView = (ViewGroup) cellsLayout.getChildAt( row );
        ViewGroup cellView = (ViewGroup) rowView.getChildAt( column );
        
        // Old content is removed so the cell shows only the freshly built views.
        if ( cellView.getChildCount() > 0 )
            cellView.removeAllViews();
        
        View cellContentView = buildCellView( adapter.createCellViews( row, column ) );
        if ( cellContentView != null )
        {
            // Place view to cell container
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
            layoutParams.addRule( RelativeLayout.CENTER_IN_PARENT );
            cellView.addView( cellContentView, layoutParams );
        }
    }
}
