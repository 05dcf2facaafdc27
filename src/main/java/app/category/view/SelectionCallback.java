/*
 * Single-method callback that receives one chosen string value.
 */
package app.category.view;

public interface SelectionCallback {
    void onSelected(String value);
}
