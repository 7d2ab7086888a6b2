/*
 * Download callback that turns an OkHttp Response into a File by handing it to a
 * FileDownloadConverter, which is built from the target directory and file name and is also given
 * this callback.
 */
package unnamed;

import java.io.File;

import okhttp3.Response;

public abstract class FileDownloadCallback extends OkGoCallbackAdapter<File> {

    private FileDownloadConverter fileConverter;

    public FileDownloadCallback(String fileDir, String fileName) {
        fileConverter = new FileDownloadConverter(fileDir, fileName);
        fileConverter.setCallback(this);
    }

    @Override
    public File convert(Response response) throws Throwable {
        try {
            return fileConverter.convert(response);
        } finally {
            // The response is closed whether or not the converter produced the file.
            response.close();
        }
    }
}
