/*
 * Keeps rows in a public, mutable list. toString prints one row per line, each ending in a
 * newline, and returns an empty string when there are no rows.
 */
package app.model2;

import java.util.ArrayList;

public class AiFieldDataTable {
    public ArrayList<AiFieldDataRow> rows;
    public AiFieldDataTable() {
        this.rows = new ArrayList<>();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (AiFieldDataRow row : this.rows)
            sb.append(row.toString() + "\n");
        return sb.toString();
    }
}
