/*
 * Uploads one file over FTP with ftp4j: connect, log in, change to the remote directory, upload,
 * and report success as a boolean.
 */
package com.talterel.library.music.http;

import com.talterel.library.music.tools.LogShow;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.File;

/**
 * FTP工具类<br>
 */
public class FTPUtils {

    /**
     * FTP上传
     * 
     * @param url
     *            主机地址
     * @param port
     *            端口
     * @param username
     *            用户
     * @param password
     *            密码
     * @param remotePath
     *            远程主机目录
     * @param file
     *            上传文件数据
     * @return STATUS
     */
    public static boolean ftpUpload(String url, String port, String username, String password, String remotePath,
            File file) {
        FTPClient ftpClient = new FTPClient();
        boolean returnFlag = false;
        // A failure at any step, including a non-numeric port rejected by parseInt, is caught,
        // logged and turned into false; the later steps are skipped.
        try {
            ftpClient.connect(url, Integer.parseInt(port));
            ftpClient.login(username, password);
            ftpClient.changeDirectory(remotePath);
            ftpClient.upload(file);
            returnFlag = true;
        } catch (Exception e) {
            LogShow.e("FTP客户端出错！" + e.getMessage());
            returnFlag = false;
        } finally {
            // Disconnect is attempted even after a failed connect, and an error from it is only
            // logged, so it cannot change the returned flag.
            if (ftpClient != null) {
                try {
                    ftpClient.disconnect(true);
                } catch (Exception e) {
                    LogShow.e("关闭FTP连接发生异常！" + e.getMessage());
                }
            }
        }
        return returnFlag;
    }

}
