// Stand-in for DragSortListView (com.mobeta.android.dslv), written for this project: only the
// members the app calls.
package com.mobeta.android.dslv;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered: pressing a row's drag handle (its visible child whose
 * id has the resource name "drag_handle") and lifting the finger over another row calls
 * DropListener.drop(from, to). No floating row is drawn while dragging.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private static final String HANDLE_NAME = "drag_handle";

    private DropListener _dropListener;
    private int _dragFrom = INVALID_POSITION;
    private final Rect _rect = new Rect();

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        _dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            _dragFrom = INVALID_POSITION;
            int x = (int) event.getX(), y = (int) event.getY();
            int position = pointToPosition(x, y);
            View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            View handle = row == null ? null : findHandle(row);
            if (handle != null) {
                handle.getDrawingRect(_rect);
                offsetDescendantRectToMyCoords(handle, _rect);
                if (_rect.contains(x, y)) {
                    _dragFrom = position;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            }
        }
        return _dragFrom != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (_dragFrom == INVALID_POSITION) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                int to = pointToPosition((int) event.getX(), (int) event.getY());
                int from = _dragFrom;
                _dragFrom = INVALID_POSITION;
                if (to != INVALID_POSITION && to != from && _dropListener != null) {
                    _dropListener.drop(from, to);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                _dragFrom = INVALID_POSITION;
                break;
            default:
                // ACTION_DOWN and ACTION_MOVE: the drag goes on; the drop point is read on UP.
                break;
        }
        return true;
    }

    /** The row's shown descendant whose id is named "drag_handle", in whichever package. */
    private View findHandle(View view) {
        if (view.getVisibility() != VISIBLE) return null;
        if (view.getId() != NO_ID) {
            try {
                if (HANDLE_NAME.equals(getResources().getResourceEntryName(view.getId()))) return view;
            } catch (Resources.NotFoundException ignored) {
                // An id made in code has no resource name.
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findHandle(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
