package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Similar to a GridLayoutManager, but calculates the number of cells, based on
 * an ideal to actual width ratio, rather than a (precalculated) fixed number.
 */ 
public class ColumnGridLayoutManager extends GridLayoutManager {

  // The RecyclerView this layout manager is attached to
  protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);

  // The span count for this layout
  protected int spanCount;

  public ColumnGridLayoutManager(Context context, int columnCount) 
  {
    super(context, columnCount);
  }

  /**
   * Phones keep previousSpanCount. Tablets try previousSpanCount plus 0 to 8 columns and choose
   * the count whose column width is closest to the screen width divided by previousSpanCount.
   */
  protected final int calculateSpanCount(int previousSpanCount) {
    RecyclerView recyclerView = this.recyclerViewRef.get();

    if (recyclerView == null)
      return previousSpanCount;
    
    // A width of 0 means the view is not laid out yet. A one-shot listener recomputes after
    // layout, and each such call adds another listener.
    if (recyclerView.getWidth() == 0) 
    {
      ViewTreeObserver observer = recyclerView.getViewTreeObserver();
      observer.addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
      return previousSpanCount;
    }
    
    Context context = recyclerView.getContext();
        
    // Detect tablet
    if (DeviceUtils.isTablet(context)) {
        
        int recyclerWidth = recyclerView.getWidth();
        
        int numDefault = previousSpanCount;
        
        // ideal width of the views from layout manager 
        int widthIdeal = DeviceUtils.screenWidth(context)  / numDefault;
        
        // best difference
        int idealDifference = Integer.MAX_VALUE;
        
        // difference of the previous step
        int lastDifference = Integer.MAX_VALUE;
        
        int bestAddedColumns = 0;
        
        // we check adding from 0 up to 8 columns to the default span count
        for (int i = 0; i < 9; ++i) {
           
            // take the difference between ideal width and actual (measured width) if we add i columns
            int difference = Math.abs((recyclerWidth / (numDefault + i)) - widthIdeal);
            
            // The strict comparison keeps the smaller column count on ties.
            if (difference < idealDifference) {
              // set the best number of added columns
              bestAddedColumns = i;
              // set better ideal difference
              idealDifference = difference;
            } else if (difference > lastDifference) {
              // no better ideal difference and the difference grows - so we can break here
              break;
            }
            lastDifference = difference;
          }
          
          // return the new span count based on default columns + best fitting
          return (numDefault + bestAddedColumns);
    }

    // For smartphones return default
    return previousSpanCount;
  }

  @Override
  public void onAttachedToWindow(RecyclerView recyclerView) {
    super.onAttachedToWindow(recyclerView);
    // A weak reference keeps the layout manager from holding a detached view alive.
    this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
    this.setSpanCount(this.calculateSpanCount(this.spanCount));
  }

  @Override
  public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
    super.onDetachedFromWindow(recyclerView, recycler);
    this.recyclerViewRef = new WeakReference<RecyclerView>(null);
  }

  @Override
  public void setSpanCount(int spanCount) {
    super.setSpanCount(spanCount);
    // Copies the count so later recalculations start from the last value set.
    this.spanCount = spanCount;
  }

  /**
   * Removes itself before recalculating, so it runs once per registration.
   * removeGlobalOnLayoutListener is the name used before Jelly Bean.
   */
  @SuppressWarnings("deprecation")
  protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

    private RecyclerView recyclerView;

    public SpanCountUpdater(RecyclerView recyclerView) {
      this.recyclerView = recyclerView;
    }

    @Override
    public final void onGlobalLayout() {
      RecyclerView recyclerView = this.recyclerView;
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }

      GridLayoutManager lm = (GridLayoutManager)this.recyclerView.getLayoutManager();
        // Sets the count on the view's current layout manager, starting from this manager's
        // spanCount.
        lm.setSpanCount(calculateSpanCount(spanCount));
      }
    }
}
