package com.renbevo.plugins.contacts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a letter gutter drawn at the right edge. A touch in the gutter jumps to the first
 * contact starting with that letter.
 */
public class ContactListView extends ListView {
    //Context
    private Context context;
    //letters
    private String[] sections;
    //letters view width
    private static int indexWidth = 20;
    //start x position of letters
    private float startX;
    //actual width of canvas
    private float scaledWidth;
    //height of each letter
    private int indexSize;
    //current touch letter
    private String section;
    //hide letter on user touch after 30 secs
    private boolean showLetter = true;
    //handler to hide letter
    private Handler listHandler;
    
    public ContactListView(Context context, String s) {
        super(context);
        this.context = context;
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ContactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The list is drawn first so the gutter paints over its rows.
        super.dispatchDraw(canvas);
        
        //Get scaled width
        scaledWidth = indexWidth * getSizeInPixel(context);

        //set x and Y positions
        startX = getWidth() - getPaddingRight() - scaledWidth; //x position of letters

        //background
        Paint gutterPaint = new Paint();
        gutterPaint.setColor(Color.GRAY);
        // The gutter is 20dp wide, e.g. 40px at density 2, inside the right padding. startX is
        // only set here, so onTouchEvent uses the value from the last draw.
        canvas.drawRect(startX, getPaddingTop(), startX + scaledWidth, getHeight() - getPaddingBottom(), gutterPaint);

        //no letters until the adapter gives them
        if (sections == null) {
            // sections stays null unless the adapter is a SectionIndexer.
            return;
        }

        //calculate the size of each letter
        indexSize = (getHeight() - getPaddingTop() - getPaddingBottom()) / sections.length;
        //draw each letter
        Paint indexPaint = new Paint();
        indexPaint.setColor(Color.BLACK);
        // Text is half the gutter width. Each slot is the inner height divided by the letter
        // count, e.g. 540px / 27 = 20px, with the remainder dropped.
        indexPaint.setTextSize(scaledWidth / 2);
        for (int i = 0; i < sections.length; i++) {
            // Each letter's baseline sits at the bottom of its slot, so the first is at top
            // padding + indexSize.
            canvas.drawText(sections[i].toUpperCase(), startX + indexPaint.getTextSize() / 2, getPaddingTop() + indexSize * (i + 1), indexPaint);
        }

        //check if a letter is touched
        if (showLetter && section != null && !section.equals("")) {
            // The centred overlay is 40px (indexWidth × 2, not scaled by density) and stays until
            // ListHandler clears showLetter.
            Paint overlayPaint = new Paint();
            overlayPaint.setColor(Color.DKGRAY);
            overlayPaint.setTextSize(indexWidth * 2);
            canvas.drawText(section.toUpperCase(), getWidth() / 2, getHeight() / 2, overlayPaint);
        }
    }

    //density scale used to convert dp to pixels
    private static float getSizeInPixel(Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        return scale;
     }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SectionIndexer) {
            // The cast relies on getSections returning a String[], as ContactAdapter's does.
            sections = (String[]) ((SectionIndexer) adapter).getSections();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
       
        switch (event.getAction()) {
            // Needs a SectionIndexer adapter and at least one draw, for sections, startX and
            // indexSize. Slot = floor(y / indexSize), clamped to the letters, e.g. y 65 with slot
            // size 20 gives 3, which is "C".
            case MotionEvent.ACTION_DOWN:
                //if touch is outside the letter gutter, let the list handle it
                if (x < startX) {
                    return super.onTouchEvent(event);
                }
                //calculate user touched position
                float y = event.getY() - getPaddingTop() - getPaddingBottom();
                //index of the touched letter
                int selected = (int) Math.floor(y / indexSize);
                //keep the index inside the letters
                selected = Math.max(selected, 0);
                selected = Math.min(selected, sections.length - 1);
                //get the touched letter
                section = sections[selected];
                //get the position in list
                int listPosition = ((SectionIndexer) getAdapter()).getPositionForSection(selected);
                //move to the position in the list
                if (listPosition != -1) {
                    // -1 means no contact starts with that letter, so the list stays where it is.
                    setSelection(listPosition);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //if touch is outside the letter gutter, let the list handle it
                if (x < startX) {
                    return super.onTouchEvent(event);
                }
                //calculate user touched position
                y = event.getY();
                //index of the touched letter
                selected = (int) Math.floor(y / indexSize);
                //if user touched above the letter, chose the first letter
                selected = Math.max(selected, 0);
                //if user touched below the letter, chose the last letter
                selected = Math.min(selected, sections.length - 1);
                //get the touched letter
                section = sections[selected];
                //get the position in list
                listPosition = ((SectionIndexer) getAdapter()).getPositionForSection(selected);
                //move to the position in the list
                if (listPosition != -1) {
                    setSelection(listPosition);
                }
                break;
            case MotionEvent.ACTION_UP:
                //if touch ends, display letter for 30 secs
                listHandler = new ListHandler();
                // Each lift creates a new handler, and each one clears the overlay 30000 ms later.
                // Earlier ones still fire.
                listHandler.sendEmptyMessageDelayed(0, 30000);
                return super.onTouchEvent(event);
        }
        // Gutter touches are consumed so the list does not scroll from them.
        return true;
    }

    /**
     * Created in onTouchEvent, so it runs on the UI thread and invalidate is allowed there.
     */
    private class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //make letter hidden
            showLetter = false;
            //refresh the screen
            invalidate();
        }
    }
}
