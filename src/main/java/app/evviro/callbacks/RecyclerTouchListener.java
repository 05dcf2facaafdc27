/*
 * Keeps a RecyclerView's parent from taking over a gesture. On ACTION_DOWN it asks the parent not
 * to intercept, and on ACTION_UP or ACTION_CANCEL it lets the parent intercept again. The
 * interceptor always returns false, so the RecyclerView still handles every event itself.
 */
package app.evviro.callbacks;

import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;


public final class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
   @Override
   public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
      int action = event.getAction();
      boolean released = false;
      if(action == 0) {
         ViewParent parent = view.getParent();
         parent.requestDisallowInterceptTouchEvent(true);
      } else {
         // Values 0, 1 and 3 are ACTION_DOWN, ACTION_UP and ACTION_CANCEL. Moves (2) change
         // nothing, so the lock set on down lasts for the whole gesture.
         if(event.getAction() == 1) {
            released = true;
         }

         if(released || event.getAction() == 3) {
            ViewParent parent = view.getParent();
            parent.requestDisallowInterceptTouchEvent(false);
         }
      }

      return false;
   }

   @Override
   public final void onTouchEvent(RecyclerView view, MotionEvent event) {
   }

   @Override
   public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
   }
}
