/*
 * Holds the outcome of migrating one data file: which file, whether it succeeded, a message and a
 * type string, all in public mutable fields.
 */
package app.design;

public class DataMigrateResult {
    public String dataFile;
    public boolean migrateSuccessful;
    public String message;
    public String type;

    public DataMigrateResult(String dataFile, boolean migrateSuccessful, String message, String type) {
        this.dataFile = dataFile;
        this.migrateSuccessful = migrateSuccessful;
        this.message = message;
        this.type = type;
    }
    @Override
    public String toString() {
        return "DataMigrateResult{" +
                "dataFile='" + dataFile + '\'' +
                ", migrateSuccessful=" + migrateSuccessful+
                ", type='" + type + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
