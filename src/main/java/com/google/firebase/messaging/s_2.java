package com.google.firebase.messaging;

/**
 * The app's look of a colour theme: a, the stored theme id it was built for; b, the look's style
 * ("graffiti", "phosphor", "synthwave", ...); c, the style's variant ("radar", "scope", ...).
 */
public final class s_2 {
    public final String a;
    public final String b;
    public final String c;

    public s_2(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
