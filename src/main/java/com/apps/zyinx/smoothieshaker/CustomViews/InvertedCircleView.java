package com.apps.zyinx.smoothieshaker.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.apps.zyinx.smoothieshaker.R;

/**
 * Custom view that fills its area with a background color and cuts out an oval at one of its edges.
 * The edge is controlled by the direction parameter:
 *  0 = top edge
 *  1 = bottom edge
 *  2 = left edge
 *  3 = right edge
 */
public class InvertedCircleView extends View {

    // Size of center circle
    private float mCenterCircleWidth = -1, mCenterCircleHeight = -1;
    // Size of corner radius
    private float mCornerRadius = -1;
    // Size of left and right padding
    private float mLeftAndRightPadding = -1;
    // Offset of the cut out circle away from its edge
    private float mCircleCenterPadding = 0;

    // Background color
    private int mBackgroundColor;
    // Painter
    private Paint mPaint;
    // Xfermode
    private Xfermode mXfermode;

    // Coordinates of the center of the canvas.
    private float mCanvasCenterX;
    private float mCanvasCenterY;

    /**
     * Oval bounds are recomputed on every draw for directions 0 to 3. Any other direction keeps
     * the previous values, which start at zero.
     */
    float mCircleLeft = 0, mCircleRight = 0, mCircleTop = 0, mCircleBottom = 0;

    // Direction of the cut out circle
    private int mDirection = 0;


    public InvertedCircleView(Context context)
    {
        super(context);
        // The same defaults as an XML view without attributes.
        mBackgroundColor = getResources().getColor(android.R.color.holo_green_dark);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public InvertedCircleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Passing 0 for both defaults means only XML attributes and theme values are read.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.InvertedCircleView, 0, 0);

        try {
            mBackgroundColor = array.getColor(R.styleable.InvertedCircleView_icvBackgroundColor, getResources().getColor(android.R.color.holo_green_dark));
            // A value of -1 marks a size as unset; onDraw replaces it with a default derived from
            // the view size.
            mCenterCircleWidth = array.getDimension(R.styleable.InvertedCircleView_icvCircleWidth, -1);
            mCenterCircleHeight = array.getDimension(R.styleable.InvertedCircleView_icvCircleHeight, -1);
            mCornerRadius = array.getDimension(R.styleable.InvertedCircleView_icvCornerRadius, -1);
            mLeftAndRightPadding = array.getDimension(R.styleable.InvertedCircleView_icvLeftAndRightPadding, -1);
            // A positive offset moves the oval further past its edge, which makes the visible cut
            // shallower.
            mCircleCenterPadding = array.getDimension(R.styleable.InvertedCircleView_icvCircleCenterPadding, 0);
            mDirection = array.getInteger(R.styleable.InvertedCircleView_icvDirection, 0);

        }
        catch (Exception e)
        {

        }
        finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            array.recycle();
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

        // Drawing into a layer of its own lets the CLEAR oval make this view's pixels transparent
        // instead of clearing what lies beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Log.d("InvertedCircleView:", "Redraw!");

        // Center is taken from the current size on every draw. The unset (-1) defaults below are
        // stored back into the fields, so they follow the size at the first draw. Example: width
        // 400 with padding 20 gives an oval width of 400 - 2*20 = 360.
        mCanvasCenterX = getWidth()/2f;
        mCanvasCenterY = getHeight()/2f;

        // Set default values
        // Set default width if not set
        if(mCenterCircleWidth < 0) mCenterCircleWidth = getWidth() - (mLeftAndRightPadding > 0 ? 2 * mLeftAndRightPadding : 0);
        // Set default height if not set
        if(mCenterCircleHeight < 0) mCenterCircleHeight = getHeight();
        // If corner radius is negative or higher than the view height, set the corner radius to the correct value
        if(mCornerRadius < 0) mCornerRadius = 0;
        else if(mCornerRadius > getHeight()) mCornerRadius = getHeight();


        // Fill whole area with distinct color
        mPaint.setColor(mBackgroundColor);
        // The same Paint still carries CLEAR from the previous draw, so it is reset here or the
        // background itself would be erased.
        mPaint.setXfermode(null);
        mPaint.setStyle(Paint.Style.FILL);

        // Top bottom rectangle
        if(mDirection <= 1) canvas.drawRect(mCornerRadius, 0, getWidth() - mCornerRadius, getHeight(), mPaint);
        // Left right rectangle
        else canvas.drawRect(0,mCornerRadius,getWidth(), getHeight() - mCornerRadius, mPaint);

        // Draw the sides if corner radius is defined
        if(mCornerRadius > 0)
        {
            // Draw top left corner
            if(mDirection == 0 || mDirection == 2) canvas.drawCircle(mCornerRadius, mCornerRadius, mCornerRadius, mPaint);
            // Draw top right corner
            if(mDirection == 0 || mDirection == 3) canvas.drawCircle(getWidth()-mCornerRadius, mCornerRadius, mCornerRadius, mPaint);
            // Draw bottom right corner
            if(mDirection == 1 || mDirection == 3) canvas.drawCircle(getWidth() - mCornerRadius, getHeight() - mCornerRadius, mCornerRadius, mPaint);
            // Draw bottom left corner
            if(mDirection == 1 || mDirection == 2) canvas.drawCircle(mCornerRadius, getHeight() - mCornerRadius, mCornerRadius, mPaint);
            // Fill outer areas by side
            switch (mDirection)
            {
                // With the central rectangle and the two rounded corners, these strips round the
                // corners on the cut-out edge and leave the opposite corners square. With radius 0
                // the central rectangle already covers the whole view.
                case 0: {
                    // Draw left side
                    canvas.drawRect(0, mCornerRadius, mCornerRadius, getHeight(), mPaint);
                    // Draw right side
                    canvas.drawRect(getWidth()-mCornerRadius, mCornerRadius, getWidth(), getHeight(), mPaint);
                }
                break;
                case 1: {
                    // Draw left side
                    canvas.drawRect(0,0, mCornerRadius, getHeight() - mCornerRadius, mPaint);
                    // Draw right side
                    canvas.drawRect(getWidth() - mCornerRadius, 0, getWidth(), getHeight() - mCornerRadius, mPaint);
                }
                break;
                case 3: {
                    // Draw top side
                    canvas.drawRect(0, 0, getWidth() - mCornerRadius, mCornerRadius, mPaint);
                    // Draw bottom side
                    canvas.drawRect(0, getHeight() - mCornerRadius, getWidth() - mCornerRadius, getHeight(), mPaint);
                }
                break;
                case 2: {
                    // Draw top side
                    canvas.drawRect(mCornerRadius, 0, getWidth(), mCornerRadius, mPaint);
                    // Draw bottom side
                    canvas.drawRect(mCornerRadius, getHeight() - mCornerRadius, getWidth(), getHeight(), mPaint);
                }
                break;
                default:
                    break;
            }
        }

        // Select xfer mode
        mPaint.setXfermode(mXfermode);

        // Draw circle at correct position
        switch (mDirection)
        {
            // The oval is twice the circle height and centered on -padding, so only its lower half
            // reaches into the view. Example: height 100, padding 20 gives top -120 and bottom 80,
            // cutting 80px deep.
            case 0: {
                mCircleLeft = mCanvasCenterX - mCenterCircleWidth / 2;
                mCircleRight = mCanvasCenterX + mCenterCircleWidth / 2;
                mCircleTop = -mCenterCircleHeight - mCircleCenterPadding;
                mCircleBottom = mCenterCircleHeight - mCircleCenterPadding;
            }
            break;
            // Mirror of the top case: the oval is centered on getHeight() + padding.
            case 1: {
                mCircleLeft = mCanvasCenterX - mCenterCircleWidth / 2;
                mCircleRight = mCanvasCenterX + mCenterCircleWidth / 2;
                mCircleTop = getHeight() - mCenterCircleHeight + mCircleCenterPadding;
                mCircleBottom = getHeight() + mCenterCircleHeight + mCircleCenterPadding;
            }
            break;
            // The oval is twice the circle width and centered on x = -padding, so it reaches width
            // - padding into the view.
            case 2: {
                mCircleLeft = -mCenterCircleWidth - mCircleCenterPadding;
                mCircleRight = mCenterCircleWidth - mCircleCenterPadding;
                mCircleTop = mCanvasCenterY - mCenterCircleHeight / 2;
                mCircleBottom = mCanvasCenterY + mCenterCircleHeight / 2;
            }
            break;
            // Mirror of the left case: the oval is centered on getWidth() + padding.
            case 3: {
                mCircleLeft = getWidth() - mCenterCircleWidth + mCircleCenterPadding;
                mCircleRight = getWidth() + mCenterCircleWidth + mCircleCenterPadding;
                mCircleTop = mCanvasCenterY - mCenterCircleHeight / 2;
                mCircleBottom = mCanvasCenterY + mCenterCircleHeight / 2;
            }
            break;
            default:
                break;
        }
        // Draw circle
        canvas.drawOval(mCircleLeft, mCircleTop, mCircleRight, mCircleBottom, mPaint);
    }

}
