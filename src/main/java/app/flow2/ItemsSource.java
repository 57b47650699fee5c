/*
 * Serializable source that hands out its items as a raw ArrayList.
 */
package app.flow2;

import java.io.Serializable;
import java.util.ArrayList;

public interface ItemsSource extends Serializable {
    ArrayList getItems();
}
