// Stand-in for the jfeinstein SlidingMenu library (stubs/): a menu pane and a content pane that moves aside, no animation.
// Touch as in the library's default mode: a drag from the content's left edge opens the menu, and a touch on
// the content strip beside an open menu closes it.
package lib.slidingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The menu pane sits on the left and the (empty) secondary menu pane on the right, each
 * (width - behindOffset) wide, under the content pane. Showing a menu shifts the content pane aside by
 * that width.
 */
public class SlidingMenu extends FrameLayout {

    private static final int SHOWING_CONTENT = 0;
    private static final int SHOWING_MENU = 1;
    private static final int SHOWING_SECONDARY = 2;
    /** How close to the left edge, in dp, a drag must start to open the menu. */
    private static final int EDGE_DP = 48;

    private final FrameLayout menuPane;
    private final FrameLayout secondaryPane;
    private final FrameLayout contentPane;
    private int behindOffset;
    private int showing = SHOWING_CONTENT;
    private final int touchSlop;
    private float downX;
    private boolean edgeDrag;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuPane = new FrameLayout(context);
        secondaryPane = new FrameLayout(context);
        contentPane = new FrameLayout(context);
        addView(menuPane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(secondaryPane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        addView(contentPane, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        applyState();
    }

    public void setMenu(View view) {
        setPaneView(menuPane, view);
    }

    public void setContent(View view) {
        setPaneView(contentPane, view);
    }

    /** Reads the dimension resource and keeps it in pixels: how much of the content stays visible beside a menu. */
    public void setBehindOffsetRes(int dimenRes) {
        behindOffset = getResources().getDimensionPixelSize(dimenRes);
        requestLayout();
        applyState();
    }

    public void showMenu() {
        showing = SHOWING_MENU;
        applyState();
    }

    public void showSecondaryMenu() {
        showing = SHOWING_SECONDARY;
        applyState();
    }

    public void showContent() {
        showing = SHOWING_CONTENT;
        applyState();
    }

    /** Either menu showing counts as a menu (as in the library). */
    public void toggle() {
        if (showing != SHOWING_CONTENT) {
            showContent();
        } else {
            showMenu();
        }
    }

    /** Takes a touch on the content strip beside an open menu, and an edge drag once it passes the touch slop. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            edgeDrag = showing == SHOWING_CONTENT && downX < EDGE_DP * getResources().getDisplayMetrics().density;
            return onContentStrip(downX);
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDrag && ev.getX() - downX > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return edgeDrag || onContentStrip(downX);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            if (edgeDrag && ev.getX() - downX > touchSlop) {
                showMenu();
            } else if (onContentStrip(downX)) {
                showContent();
            }
        }
        return true;
    }

    /** Whether x falls on the part of the content pane left in view beside an open menu. */
    private boolean onContentStrip(float x) {
        float left = contentPane.getTranslationX();
        return showing != SHOWING_CONTENT && x >= left && x < left + getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        menuPane.getLayoutParams().width = menuWidth;
        secondaryPane.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyState();
    }

    private void setPaneView(FrameLayout pane, View view) {
        pane.removeAllViews();
        pane.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void applyState() {
        int shift = Math.max(0, getWidth() - behindOffset);
        menuPane.setVisibility(showing == SHOWING_MENU ? VISIBLE : GONE);
        secondaryPane.setVisibility(showing == SHOWING_SECONDARY ? VISIBLE : GONE);
        if (showing == SHOWING_MENU) {
            contentPane.setTranslationX(shift);
        } else if (showing == SHOWING_SECONDARY) {
            contentPane.setTranslationX(-shift);
        } else {
            contentPane.setTranslationX(0);
        }
    }
}
