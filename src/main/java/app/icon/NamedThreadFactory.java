/*
 * Creates threads whose name, priority and daemon flag depend on kind, so one class serves several
 * executors; FreeformPageStore's IO executor uses kind 0. Kinds 1, 6, 9 and 10 make daemon
 * threads, which do not keep the VM running. Most other kinds lower the priority by one step or to
 * the minimum. Kind 4 keeps what the new thread inherits from its creator, and any unlisted kind
 * falls to the last case.
 */
package app.icon;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public NamedThreadFactory(int kind) { this.kind = kind; }
    /**
     * Names are fixed per kind, so every thread made by one factory carries the same name.
     */
    @Override public Thread newThread(Runnable r) {
        switch (kind) {
            case 0: { Thread t = new Thread(r, "freeform-grid-io"); t.setPriority(Thread.NORM_PRIORITY - 1); return t; }
            case 1: { Thread t = new Thread(r, "orbit-statusbar-glyphs"); t.setDaemon(true); return t; }
            case 2: { Thread t = new Thread(r, "orbit-backup-io"); t.setPriority(Thread.NORM_PRIORITY - 1); return t; }
            case 3: { Thread t = new Thread(r, "teldaren-showcase"); t.setPriority(Thread.MIN_PRIORITY); return t; }
            case 4: { return new Thread(r, "orbit-weather-location"); }
            case 5: { Thread t = new Thread(r, "examplecorp-packs"); t.setPriority(Thread.MIN_PRIORITY); return t; }
            case 6: { Thread t = new Thread(r, "orbit-theme-choice"); t.setDaemon(true); return t; }
            case 7: { Thread t = new Thread(r, "theme-decode"); t.setPriority(Thread.NORM_PRIORITY - 1); return t; }
            case 8: { Thread t = new Thread(r, "util-sound"); t.setPriority(Thread.MIN_PRIORITY); return t; }
            case 9: { Thread t = new Thread(r, "orbit-icon-studio"); t.setDaemon(true); return t; }
            case 10: { Thread t = new Thread(r, "orbit-icon-count"); t.setDaemon(true); t.setPriority(Thread.MIN_PRIORITY); return t; }
            default: { Thread t = new Thread(r, "centre-globe"); t.setPriority(Thread.MIN_PRIORITY); return t; }
        }
    }
}
