package app.clockface;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import zennotec.launcher.evviro.R;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * Затемнение домашнего экрана в режиме ZEN.
 *
 * <p>При включении запоминает прозрачность содержимого, приглушает его и
 * плавно показывает чёрный слой под ним; при выключении возвращает
 * исходную прозрачность и гасит чёрный слой.
 */
public final class FadeOverlay {

    /** Последний созданный экземпляр. */
    public static WeakReference<FadeOverlay> current = new WeakReference<>(null);

    public final ViewGroup rootGroup;
    public final ViewGroup contentGroup;
    public final View headerView;
    public final View footerView;

    /** Приглушённые view и их исходная прозрачность для восстановления. */
    public final LinkedHashMap<View, Float> savedAlphas = new LinkedHashMap<>();

    public View  overlay;
    public boolean shown;

    public FadeOverlay(View rootView) {
        this.rootGroup = (ViewGroup) rootView;
        this.contentGroup = rootGroup.findViewById(R.id.home_horizontal_panel);
        this.headerView   = rootGroup.findViewById(R.id.home_info_panel);
        this.footerView   = rootGroup.findViewById(R.id.home_system_footer);
        // Each new instance replaces the previous one. The weak reference does not keep the views
        // alive.
        current = new WeakReference<>(this);
    }

    /** Меняет alpha с анимацией, либо сразу при нулевой длительности. */
    public static void animateAlpha(float target, long duration, View v) {
        // Cancels any running fade, so an interrupted fade cannot finish later and overwrite the
        // new target.
        v.animate().cancel();
        if (duration <= 0) { v.setAlpha(target); return; }
        v.animate()
                .alpha(target)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    public final void setShown(boolean shouldShow, boolean animate) {
        // Repeated calls with the same state do nothing. Without this, a second show would save
        // the already dimmed alphas as originals.
        if (shouldShow == shown) return;
        shown = shouldShow;

        if (shown) {
            // 1) Запоминаем alpha прямых потомков contentGroup, кроме header.
            savedAlphas.clear();
            View header = headerView;
            if (contentGroup != null) {
                int count = contentGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = contentGroup.getChildAt(i);
                    if (child == header) continue;
                    savedAlphas.put(child, child.getAlpha());
                }
            }
            if (footerView != null) {
                savedAlphas.put(footerView, footerView.getAlpha());
            }

            // Внутри header приглушаем только блок времени.
            View timeCont  = header != null ? header.findViewById(R.id.home_header_stack) : null;
            if (timeCont  != null) savedAlphas.put(timeCont,  timeCont .getAlpha());

            // 2) Приглушаем всё запомненное не выше 0.08.
            for (java.util.Map.Entry<View, Float> entry : savedAlphas.entrySet()) {
                View v = entry.getKey();
                float origAlpha = entry.getValue();
                // Views already fainter than 0.08 keep their own alpha.
                float dimmed = Math.min(0.08f, origAlpha);
                // Dimming takes 1400 ms, while restoring takes 220 ms.
                animateAlpha(dimmed, animate ? 1400L : 0L, v);
            }
            // 3) Чёрный слой на весь экран, создаётся один раз.
            if (overlay == null) {
                ViewGroup parent = rootGroup;
                overlay = new View(parent.getContext());
                overlay.setBackgroundColor(0xFF000000);
                overlay.setAlpha(0f);                  // start invisible, fade-up
                overlay.setClickable(false);
                overlay.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                ViewGroup.LayoutParams flp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Index 0 puts the layer under every sibling, so the dimmed content stays visible
                // above the 0.72 black.
                parent.addView(overlay, 0, flp);       // add at position 0 (under UI siblings)
            }
            animateAlpha(0.72f, animate ? 1400L : 0L, overlay);
        } else {
            // Возвращаем исходные alpha.
            for (java.util.Map.Entry<View, Float> entry : savedAlphas.entrySet()) {
                View v = entry.getKey();
                float origAlpha = entry.getValue();
                animateAlpha(origAlpha, animate ? 220L : 0L, v);
            }
            // Cleared after restoring so the next show saves fresh values.
            savedAlphas.clear();

            // Чёрный слой гасим, но оставляем в иерархии.
            if (overlay != null) {
                // The layer stays in the hierarchy and is reused by the next show.
                animateAlpha(0f, animate ? 220L : 0L, overlay);
            }
        }
    }
}
