/*
 * Holds one MediaScannerConnection that hands file paths to the system media scanner and reports
 * back through a caller-set listener. init must run first to create the connection. scanFile then
 * resets the shared path list to a single path and connects. getFiles can fill that same list with
 * matching files found under a folder. When the connection comes up, every path in the list is
 * scanned, and the listener is called once, after the last scan finishes.
 */
package com.talterel.ring.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.talterel.library.music.tools.LogShow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScannerUtils {

    private Context mContext;
    private MediaScannerConnection mMediaScannerConnection;
    private MediaScannerConnection.OnScanCompletedListener mCallback;
    private List<String> lstFile;
    private int mIndex;
    private long mTime;
    /**
     * Set back to false when a scan run completes.
     */
    private boolean isScanner = false;

    private static MediaScannerUtils instance;

    public static MediaScannerUtils getInstance() {
        if (null == instance) {
            instance = new MediaScannerUtils();
        }
        return instance;
    }
    
    public boolean isScanner(){
        return isScanner;
    }

    public void setOnScanCompletedListener(MediaScannerConnection.OnScanCompletedListener callback){
        mCallback = callback;
    }

    public void init(Context context) {
        this.mContext = context;
        mMediaScannerConnection = new MediaScannerConnection(mContext, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
                // mTime is set in scanFile, so this logs how long connecting took.
                LogShow.e("----------", "start (" + lstFile.size() + ") form time is " + (System.currentTimeMillis() - mTime));
                // Reset so the completion count for a multi-file run starts from zero.
                mIndex = 0;

                if (null != lstFile && lstFile.size() > 0) {
                    if (1 == lstFile.size()) {
                        mMediaScannerConnection.scanFile(lstFile.get(0), null);
                    } else {
                        // Several files: scan them together and report once the last one is done
                        MediaScannerConnection.scanFile(mContext, lstFile.toArray(new String[lstFile.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
                            
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // Each finished path raises mIndex. With three files the count
                                // goes 1, 2, 3, and only the third triggers the listener, which
                                // therefore receives just the last path and URI. The static
                                // scanFile uses its own connection, and the shared one is
                                // disconnected here.
                                if ((++mIndex) == lstFile.size()) {
                                    LogShow.e("----------", "end form time is " + (System.currentTimeMillis() - mTime));
                                    if (null != mCallback) {
                                        mCallback.onScanCompleted(path, uri);
                                    }
                                    isScanner = false;
                                    mMediaScannerConnection.disconnect();
                                }
                            }
                        });
                    }
                }
            }

            // Reached for the single-path case scanned through the shared connection: it reports
            // to the listener, clears the flag and closes the connection.
            @Override
            public void onScanCompleted(String path, Uri uri) {
                LogShow.e("----------", "end form time is " + (System.currentTimeMillis() - mTime));
                if (null != mCallback) {
                    mCallback.onScanCompleted(path, uri);
                }
                isScanner = false;
                mMediaScannerConnection.disconnect();
            }
        });
    }

    public List<String> getLstFile() {
        return lstFile;
    }

    public void scanFile(String path, MediaScannerConnection.OnScanCompletedListener callback) {
        this.mTime = System.currentTimeMillis();
        this.mCallback = callback;

        // Any earlier connection is dropped before the list is replaced. init must have run first,
        // since connect below is called on this same field.
        if (null != mMediaScannerConnection) {
            mMediaScannerConnection.disconnect();
        }

        if (null == lstFile) {
            lstFile = new ArrayList<String>();
        } else {
            lstFile.clear();
        }

        lstFile.add(path);

        mMediaScannerConnection.connect();
    }

    /**
     * Top-level calls pass isStart true, which disconnects and empties the list. Recursive calls
     * pass false so results accumulate.
     */
    public void getFiles(String path, String extension, boolean isStart) {

        if (isStart) {
            if (null != mMediaScannerConnection) {
                mMediaScannerConnection.disconnect();
            }

            if (null == lstFile) {
                lstFile = new ArrayList<String>();
            } else {
                lstFile.clear();
            }
        }

        // listFiles returns null when the path is not a directory or cannot be read, and then
        // nothing is added.
        File[] files = new File(path).listFiles();
        if (files != null) {
            // Files are tested by suffix. Directories are searched recursively unless their path
            // contains "/.", as in "/sdcard/.cache", which skips that folder and everything below
            // it.
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.isFile()) {
                    // The path's last extension.length() characters must occur within extension.
                    // With ".mp3", the file "/music/a.mp3" gives ".mp3", found at index 0, so it
                    // is added.
                    if (-1 != (extension.indexOf(f.getPath().substring(f.getPath().length() - extension.length())))) {
                        LogShow.e("-------", f.getPath());
                        lstFile.add(f.getPath());
                    }
                } else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
                    getFiles(f.getPath(), extension, false);
            }
        }
    }
}
