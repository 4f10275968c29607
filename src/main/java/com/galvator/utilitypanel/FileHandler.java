/*
 * Reads a text file from a fixed device storage directory into the fileData string. A constructor
 * fixes the target File, FileExists checks it, and ReadFile appends the file's lines to fileData,
 * keeping the reader streams in public fields. An I/O error goes to an exception handler built
 * from mainActivity's serial number, so mainActivity must be assigned before ReadFile runs.
 */
package com.galvator.utilitypanel;

import android.content.Context;

import com.example.loglibrary.MyUncaughtExceptionHandler;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileHandler
{

    public File file;
    public MainActivity mainActivity;
    private Context context;
    public String filePath;
    public String fileName;
    public String fileData;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) {this.filePath = filePath;}

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) {this.fileName = fileName;}

    public String getFileData() { return fileData; }

    public void setFileData(String fileData) {this.fileData = fileData;}

    public FileInputStream fileInputStream;

    public FileInputStream getFileInputStream() { return fileInputStream; }

    public void setFileInputStream(FileInputStream fileInputStream) {this.fileInputStream = fileInputStream;}

    public DataInputStream dataInputStream;

    public DataInputStream getDataInputStream() { return dataInputStream; }

    public void setDataInputStream(DataInputStream dataInputStream) {this.dataInputStream = dataInputStream;}

    public BufferedReader bufferedReader;

    public BufferedReader getBufferedReader() { return bufferedReader; }

    public void setBufferedReader(BufferedReader bufferedReader) {this.bufferedReader = bufferedReader;}


    public FileHandler () {
        filePath = "";
        fileName = "";
        fileData ="";
        // The File is built only here. Changing filePath or fileName later through the setters
        // does not rebuild it; only setFile replaces it.
        file = new File(filePath, fileName);
    }

    public FileHandler (String i_mFileName)
    {
        // Every named file is looked up in this one directory; only the file name varies.
        filePath = "/storage/emulated/0/DeviceInfo/";
        fileName = i_mFileName;
        fileData ="";
        file = new File(filePath,fileName);

    }

    public boolean FileExists() {
      return this.file.exists();
    }

    /**
     * Appends rather than replaces. fileData starts empty from either constructor, but a second
     * call on the same object adds the file's lines again, so reading a file holding "a" twice
     * gives "a\na\n". A missing file is skipped without any error.
     */
    public void ReadFile() {
        try
        {
            if(file.exists())
            {
                fileInputStream = new FileInputStream(file);

                dataInputStream  = new DataInputStream(fileInputStream);

                bufferedReader = new BufferedReader(new InputStreamReader(dataInputStream));

                String strLine = null;

                // Every line is appended
                while ((strLine = bufferedReader.readLine()) != null){
                    // A file holding "a\nb" gives fileData "a\nb\n". An empty or missing file leaves
                    // fileData as it was.
                    this.fileData += strLine + "\n";
                }

                // Closes in the reverse order of opening, from the outermost reader inward.
                bufferedReader.close();

                dataInputStream.close();

                fileInputStream.close();
            }
        }
        catch (IOException e) {
            // Needs mainActivity to be set from outside, since no constructor assigns it.
            String serial = mainActivity.getSerialNum();
            MyUncaughtExceptionHandler exceptionHandler = new MyUncaughtExceptionHandler(this.context, serial);
            exceptionHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

}
