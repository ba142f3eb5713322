package net.telreren.interfaces;

/**
 * Selection callbacks. The second form also carries an id and a title.
 */
public interface FragmentListener {

    void onItemSelected(int position);

    void onItemSelected(int position, int id, String title);

}
