/*
 * Indexed data source the timeline presenter reads ItemData from by position.
 */
package app.timeline2;

public interface ItemProvider {

        ItemData getItem(int position);

        int getItemCount();
    }
