package app.notification;

public abstract class ResourceIds {
    /**
     * Returns a fixed resource id.
     */
    public static int getResourceId() {
         // A hard-coded id that is not looked up at runtime, so a change in generated resources is
         // not reflected here.
         return 0x7f040104;
    }
}
