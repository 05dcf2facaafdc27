package app.orbit.callbacks;

/**
 * One key of the on-screen keyboard. type picks its kind (1 character, 2 shift, 3 delete, 4 page
 * switch, ...). label and shift are drawn without and with shift, output and shiftOutput are what
 * it types. weight is its width share in its row, popupChars the accents offered on a long press
 * (the first is also drawn as a hint) and switchPage the page a page-switch key opens.
 */
public class Key {

    public final int type;
    public final String label;
    public final String output;
    public final float weight;
    public final String popupChars;
    public final int switchPage;
    public final String shift;
    public final String shiftOutput;

    public Key(int type, String label, String output, float weight, String popupChars, int switchPage, String shift, String shiftOutput) {
        this.type = type;
        this.label = label;
        this.output = output;
        this.weight = weight;
        this.popupChars = popupChars;
        this.switchPage = switchPage;
        this.shift = shift;
        this.shiftOutput = shiftOutput;
    }
}
