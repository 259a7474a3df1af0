/*
 * Fetches a URL with a blocking HTTP GET on a client created fresh for each call, and stores the
 * body in the cache directory under the name BroadOrderAnimManager derives from the URL. download
 * streams the body into a temporary file. Only when that file has content does it call recordAnim,
 * delete the existing cached file and rename the temporary one into its place, using the private
 * helpers. IO failures are logged and swallowed, and the caller gets no result.
 */
package com.didi.sdk.business.broadorder.view.anim;

import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.broadorder.view.BroadOrderAnimManager;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class ResourceDownloader {
    /**
     * Runs on the caller's thread, because execute blocks until the response arrives. An empty url
     * or dir returns before any request is made.
     */
    public void download(String url,String dir){
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)){
            return;
        }

        BasicHttpParams httpParams = new BasicHttpParams();

        HttpGet httpGet = new HttpGet(url);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);

        /*
         * The download is written to a '.tmp' file first,
         * which replaces the cached file only once something has been downloaded.
         */
        String fileName = BroadOrderAnimManager.getInstance().getFileName(url);
        String localFile = fileName + ".tmp";
        String localPath = BroadOrderAnimManager.getInstance().resolveCachePath(localFile, dir, true);


        InputStream inputStream = null;
        HttpEntity httpEntity = null;
        int responseCode = -1;
        RandomAccessFile randomAccessFile = null;
        byte[] buffer;


        try{
            HttpResponse httpResponse = httpClient.execute(httpGet);

            StatusLine statusLine = httpResponse.getStatusLine();
            responseCode = statusLine.getStatusCode();

            // Only 200 and 206 are accepted. Any other status writes nothing, so the cached file
            // is left as it was.
            if (responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_PARTIAL_CONTENT){

                randomAccessFile = new RandomAccessFile(localPath, "rw");
                // Mode "rw" does not truncate an existing file, so this clears bytes left in the
                // temporary file by an earlier, longer download that would otherwise remain as a
                // stale tail.
                randomAccessFile.setLength(0);
                buffer = new byte[4096];
                httpEntity = httpResponse.getEntity();
                if (httpEntity == null)
                    return;

                inputStream = httpEntity.getContent();
                if (inputStream == null)
                    return;

                int len = 0;
                // read returns -1 at end of stream, which ends the loop. A 10,000-byte body
                // arrives as 4096 + 4096 + 1808.
                while((len = inputStream.read(buffer)) > 0){
                    randomAccessFile.write(buffer, 0, len);
                }

                // An empty body keeps the old cached file. The old file is removed before the
                // temporary one takes its name, and neither helper's boolean is checked.
                if(randomAccessFile.length() > 0){
                    clearCache(url);
                    deleteFile(fileName, dir);
                    renameFile(dir, localFile, fileName);
                }
            }


        }catch (IOException e) {
            Logger2.getInstance().info(e.getLocalizedMessage());
        }finally {
            if(randomAccessFile != null){
                try {
                    randomAccessFile.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if(inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            httpClient.getConnectionManager().shutdown();
        }

    }

    /**
     * Returns true only when the cached file existed and File.delete succeeded. Blank arguments or
     * a missing file are logged and return false.
     */
    private boolean deleteFile(String filePath, String dir){

        if (SpannableUtilsKt.isEmpty(filePath) || SpannableUtilsKt.isEmpty(dir)){
            Logger2.getInstance().error("Failed to remove file : " + filePath + "or " + dir + " is empty.");
            return false;
        }


        File destFile = new File(BroadOrderAnimManager.getInstance().getCachedPath(filePath, dir, false));

        if(destFile.exists()){
            return destFile.delete();
        }

        Logger2.getInstance().info("Failed to remove file : target file is not exists.");

        return false;
    }

    /**
     * Returns false for blank or identical names or a missing old file, and otherwise returns the
     * result of File.renameTo.
     */
    private boolean renameFile(String dir, String oldName, String newName){

        if (SpannableUtilsKt.isEmpty(oldName) || SpannableUtilsKt.isEmpty(newName)) {
            return false;
        }

        if (oldName.equals(newName)){
            Logger2.getInstance().info("Filed to rename the file,because the old file name is the same as the new file name");
            return false;
        }

        File oldFile = new File(BroadOrderAnimManager.getInstance().getCachedPath(oldName, dir, false));
        File newFile = new File(BroadOrderAnimManager.getInstance().resolveCachePath(newName, dir, false));

        if (!oldFile.exists()){
            return false;
        }

        return oldFile.renameTo(newFile);

    }

    private void clearCache(String url) {
        BroadOrderAnimManager.getInstance().recordAnim(url);
    }
}
