/*
 * Turns raw touches on a home shortcut into taps and long presses. ACTION_DOWN posts a delayed
 * task on the host's handler and stores it in pendingPress[0]. ACTION_UP, ACTION_CANCEL or a move
 * beyond touchSlop removes that task, so only a press held still long enough reaches it. Mode 0
 * posts DispatchRunnable3 and launches the shortcut intent on a quick tap. Any other mode posts
 * LongPressDragTask and shows the folder bubble on a quick tap. Timing and position live on the
 * HomeFragment host, shared with LongPressDragTask.
 */
package app.home;

import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.color2.OrbitUtils;

public final class ShortcutTouchListener implements View.OnTouchListener {

    public final int mode; 
    
    public final HomeFragment host;
    public final RelativeLayout container;
    /**
     * A one-slot array, so the runnable posted on ACTION_DOWN can be found and removed by later
     * events.
     */
    public final Runnable[] pendingPress;
    public final int position;
    public final String packageName;
    public final String intentUri;
    public final int touchSlop;
    
    public ShortcutTouchListener(HomeFragment host, RelativeLayout container, Runnable[] pendingPress, int position, String packageName, String intentUri, int touchSlop, int mode) {
        this.mode = mode; 
        this.host = host;
        this.container = container; 
        this.pendingPress = pendingPress; 
        this.position = position;
        this.packageName = packageName;
        this.intentUri = intentUri;
        this.touchSlop = touchSlop; 
    }

    @Override
    public boolean onTouch(android.view.View v, MotionEvent event) {
        switch (mode) {
            case 0 :
                int action = event.getAction();
                Runnable[] pendingPress = this.pendingPress;
                String intentUri = this.intentUri;
                switch (action) {
                    case 0:
                        host.isDragging = false;
                        host.lastDownTime = System.currentTimeMillis();
                        DispatchRunnable3 drag = new DispatchRunnable3(host, container, position, packageName, 0);
                        pendingPress[0] = drag;
                        // The long-press task fires after OrbitUtils.longPressTimeout unless
                        // removed first. Raw X goes into touchY and raw Y into touchX, and both
                        // the slop check and LongPressDragTask read them that way.
                        host.handler.postDelayed(drag, OrbitUtils.longPressTimeout);
                        host.touchY = event.getRawX();
                        host.touchX = event.getRawY();
                        return true;

                    case 1:
                        host.lastUpTime = System.currentTimeMillis();
                        host.handler.removeCallbacks(pendingPress[0]);
                        // A short tap without movement launches the shortcut
                        if (!host.isDragging && host.lastUpTime - host.lastDownTime < 600L) {
                            android.content.Intent intent = null;
                            try {
                                // parseUri throws URISyntaxException for a malformed string, which
                                // the generic catch reports as "Could not launch shortcut".
                                intent = android.content.Intent.parseUri(intentUri, 0);
                                if (intent != null) {
                                    intent.addFlags(268435456);
                                    // A call intent starts only when checkSelfPermission returns 0
                                    // for CALL_PHONE. Otherwise the host requests the permission
                                    // with request code 101.
                                    if (android.content.Intent.ACTION_CALL.equals(intent.getAction())
                                            && androidx.core.content.ContextCompat.checkSelfPermission(host.context, "android.permission.CALL_PHONE") != 0) {
                                        host.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 101);
                                    } else {
                                        host.context.startActivity(intent);
                                    }
                                }
                            } catch (SecurityException e) {
                                // If starting still throws SecurityException, a call intent
                                // requests the permission again and any other intent shows a
                                // toast.
                                if (intent != null && android.content.Intent.ACTION_CALL.equals(intent.getAction())) {
                                    host.requestPermissions(new String[]{"android.permission.CALL_PHONE"}, 101);
                                } else {
                                    Toast.makeText(host.context, "Permission required for this action", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(host.context, "Could not launch shortcut", Toast.LENGTH_SHORT).show();
                            }
                        }
                        return true;

                    case 2:
                        // Moving beyond the touch slop cancels the pending long press
                        if (Math.abs(event.getRawX() - host.touchY) > touchSlop
                                || Math.abs(event.getRawY() - host.touchX) > touchSlop) {
                            host.handler.removeCallbacks(pendingPress[0]);
                            host.isDragging = true;
                            // Returning false once the slop is passed stops consuming the move,
                            // and the pending long press can no longer fire for this gesture.
                            return false;
                        }
                        return true;

                    case 3:
                        // ACTION_CANCEL only drops the pending task, and no tap is considered.
                        host.handler.removeCallbacks(pendingPress[0]);
                        return true;

                    default:
                        return false;
                }
            default :
                int action1 = event.getAction();
                RelativeLayout container = this.container;
                Runnable[] pendingPress1 = this.pendingPress;
                String intentUri1 = this.intentUri;
                switch (action1) {
                    case 0:

                        host.isDragging = false;
                        host.lastDownTime = System.currentTimeMillis();
                        LongPressDragTask longPress = new LongPressDragTask(host, container, position, packageName, intentUri1);
                        pendingPress1[0] = longPress;
                        host.handler.postDelayed(longPress, OrbitUtils.longPressTimeout);
                        host.touchY = event.getRawX();
                        host.touchX = event.getRawY();
                        return true;

                    case 1:

                        host.lastUpTime = System.currentTimeMillis();
                        host.handler.removeCallbacks(pendingPress1[0]);
                        if (!host.isDragging
                                && host.lastUpTime - host.lastDownTime < 600L) {
                            // A quick tap in this mode shows the folder bubble through a mode 1
                            // LongPressDragTask. It is posted 50 ms later on a new Handler bound
                            // to the current thread's looper, not on the host's handler.
                            new Handler().postDelayed(new LongPressDragTask(host, position, packageName, intentUri1, container, 1), 50L);
                        }
                        return true;

                    case 2:

                        if (Math.abs(event.getRawX() - host.touchY) > touchSlop
                                || Math.abs(event.getRawY() - host.touchX) > touchSlop) {
                            host.handler.removeCallbacks(pendingPress1[0]);
                            host.isDragging = true;
                            return false;
                        }
                        return true;

                    case 3:

                        host.handler.removeCallbacks(pendingPress1[0]);
                        return true;

                    default:
                        return false;
                }
        }
    }
}
