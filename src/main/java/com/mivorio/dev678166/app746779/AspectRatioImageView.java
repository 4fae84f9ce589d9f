package com.mivorio.dev678166.app746779;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that sizes itself from its drawable's aspect ratio within the space the measure specs
 * allow. It can also cap that space by the size of a chosen ancestor, scaled by widthRatio and
 * heightRatio.
 */
public class AspectRatioImageView extends ImageView {

    private final boolean adjustHeight;
    private final boolean adjustWidth;
    private final int parentId;
    private final double widthRatio;
    private final double heightRatio;
    
    public AspectRatioImageView(Context context , AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // adjust is a bit set: 1 adjusts height, 2 adjusts width, and 3 adjusts both.
        this.adjustHeight = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0)&1)==1;
        this.adjustWidth = (a.getInt(R.styleable.AspectRatioImageView_adjust, 0)&2)==2;
        this.parentId = a.getResourceId(R.styleable.AspectRatioImageView_parentId, View.NO_ID);
        
        // Both ratios default to 1.0. When both are 1.0, onMeasure skips the ancestor search
        // entirely.
        this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        
        a.recycle();
    }

    /**
     * Width and height are measured without padding, then padding is added back. A null drawable,
     * or an intrinsic size of 0 or less, falls back to the ImageView measurement.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int measuredWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        int padding_x = getPaddingLeft() + getPaddingRight();
        int padding_y = getPaddingTop() + getPaddingBottom();
        
        // Available size of the view, without padding
        double dw = MeasureSpec.getSize(widthMeasureSpec) - padding_x;
        double dh = MeasureSpec.getSize(heightMeasureSpec) - padding_y;
        
        if (parentId != View.NO_ID && (widthRatio != 1.0 || heightRatio != 1.0)) { // Don't bother with all the code below if we ain't using it
            // Search up the chain for the parent, to see if we've got a limit on the space we can use
            ViewParent vp = getParent();
            // The walk stops at the first ancestor whose id matches, or at the first parent that
            // is not a View.
            while (vp != null && vp instanceof View) {
                View parent = (View)vp;
                if (parent.getId() == parentId) {
                    // Correct layout size for testing
                    ViewGroup.LayoutParams layout = parent.getLayoutParams();
                    if (layout != null) {
                        // If our parent has different dimensions, rather than simply FILL_PARENT (-1) or WRAP_CONTENT (-2)
                        // we need to figure out what they are...
                        double pw = 0.0;
                        double ph = 0.0;
                        
                        // A fixed layout width is used when positive. For example, width 400,
                        // widthRatio 0.5 and padding 20 give pw = 180. Negative values such as
                        // match_parent fall back to the parent's last measured width.
                        if (layout.width > 0) {
                            pw = (layout.width * widthRatio) - padding_x;
                        } else {
                            // We'll have to work with what we've been given...
                            pw = (parent.getMeasuredWidth() * widthRatio) - padding_x;
                        }
                        
                        if (layout.height > 0) {
                            ph = (layout.height * heightRatio) - padding_y;
                        } else {
                            // We'll have to work with what we've been given...
                            ph = (parent.getMeasuredHeight() * heightRatio) - padding_y;
                        }
                        
                        // Our view must be no bigger than the parent...
                        if (ph > 0 && dh > ph) { dh = ph; }
                        if (pw > 0 && dw > pw) { dw = pw; }
                    }
                    // Only the nearest matching ancestor counts, even when it has no layout
                    // params.
                    break; // Break out of loop
                }
                // Next ancestor up the tree
                vp = vp.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d == null) {
            // Can't do anything if no drawable, so do things the traditional way
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // We have a drawable
            if (adjustHeight && adjustWidth) {
                // Resize to match the aspect ratio of the drawable, fitting into the available space
                
                double dr = d.getIntrinsicWidth(); // Drawable width
                double db = d.getIntrinsicHeight(); // Drawable height

                // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no
                // intrinsic size, so those take the fallback path.
                if (dr > 0 && db > 0) {
                    // We have real (non-zero) width and height
                    double kw = Math.abs(dw / dr);
                    // Scaling by the smaller factor fits both sides, and may scale up. For
                    // example, space 300x400 with a 600x400 drawable gives kw 0.5 and kh 1.0, so
                    // the result is 300x200.
                    double kh = Math.abs(dh / db);
                    // An unspecified side, as in a scrolling parent, sets no limit: the other
                    // side's factor counts for both.
                    if (widthMode == MeasureSpec.UNSPECIFIED) { kw = kh; }
                    if (heightMode == MeasureSpec.UNSPECIFIED) { kh = kw; }

                    // Bigger or smaller to fill window
                    double drw = dr * Math.min(kw, kh);
                    double drh = db * Math.min(kw, kh);
                                        
                    // Adding 0.5 rounds to the nearest pixel. EXACTLY makes this size final
                    // whatever the incoming spec modes were.
                    super.onMeasure(
                    		MeasureSpec.makeMeasureSpec((int)(drw + 0.5) + padding_x, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(drh + 0.5) + padding_y, MeasureSpec.EXACTLY));
                } else {
                    // No width or height, just use traditional method
                	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustHeight) {
                // Adjust the drawable height to match the width specified.
                double dr = d.getIntrinsicWidth(); // Drawable width

                if (dr > 0) {
                    // Height follows the available width. For example, dw 300 and a 600x400
                    // drawable give a height of 200. The width spec passes through unchanged.
                    double drh = dw * d.getIntrinsicHeight() / dr;

                    super.onMeasure(widthMeasureSpec,
                    		MeasureSpec.makeMeasureSpec((int)(drh + 0.5) + padding_y, MeasureSpec.EXACTLY));
                } else {
                    // No width or height, just use traditional method
                	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (adjustWidth) {
                // Adjust the drawable width to match the height specified
                double db = d.getIntrinsicHeight(); // Drawable height

                if (db > 0) {
                    // Width follows the available height. For example, dh 200 and a 600x400
                    // drawable give a width of 300.
                    double drw = dh * d.getIntrinsicWidth() / db;

                    super.onMeasure(
                    		MeasureSpec.makeMeasureSpec((int)(drw + 0.5) + padding_x, MeasureSpec.EXACTLY),
                    		heightMeasureSpec);
                } else {
                    // No width or height, just use traditional method
                	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                // We're not restricting anything, so just do things the traditional way
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
