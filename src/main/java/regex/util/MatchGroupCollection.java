/*
 * Collection of match groups that can also be fetched by index.
 */
package regex.util;

import java.util.Collection;

public interface MatchGroupCollection<T extends MatchGroup> extends Collection<T>, markers.MappedMarker {

    T get(int groupIndex);
}
