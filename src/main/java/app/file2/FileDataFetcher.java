/*
 * Only passes the file to its superclass constructor.
 */
package app.file2;

import java.io.File;

import K.j_2;

public class FileDataFetcher extends j_2 {


    public FileDataFetcher(File file){
        super(file);
    }
}
