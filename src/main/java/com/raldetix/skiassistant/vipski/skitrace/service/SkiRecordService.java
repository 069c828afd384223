/*
 * Bound service that hands out one RecordServiceBinder and, when created, copies two speech data
 * files from the app's assets to a folder on external storage. The copy runs on its own thread so
 * onCreate returns at once. Files that already exist are left alone.
 */
package com.raldetix.skiassistant.vipski.skitrace.service;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.vipski.skitrace.service.binder.RecordServiceBinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkiRecordService extends Service {
    /**
     * Created on the first bind and returned to every later bind.
     */
    private RecordServiceBinder serviceBinder;

    public SkiRecordService(){

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (serviceBinder == null){
            serviceBinder = new RecordServiceBinder(this);
            serviceBinder.linkToDeath(serviceBinder,0);
            serviceBinder.unlinkToDeath(serviceBinder,0);
        }
        return serviceBinder;
    }

    @Override
    public void onDestroy() {
        if (serviceBinder != null){
            // Lets the binder release its resources before the service goes away.
            serviceBinder.release();
        }
        LogUtil.d("service destroy!");
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Thread(){
            @Override
            public void run() {
                super.run();
                copyTtsAssets();
            }
        }.start();
    }

    /**
     * Path relative to the external storage root. The full path is built on first use.
     */
    private static final String TTS_DIR_NAME = "VipSki/baiduTTS";
    private String ttsDirPath;
    private void copyTtsAssets(){
        // 指定百度tts的文件路径
        if (ttsDirPath == null){
            ttsDirPath = Environment.getExternalStorageDirectory().toString() +
                "/"+TTS_DIR_NAME;
        }
        // 创建目录
        createDirectory(ttsDirPath);
        // 复制TTS资源文件
        copyAssetFile(false,"baidu_tts/"+ SPEECH_DATA_FILE,ttsDirPath+"/"+ SPEECH_DATA_FILE);
        copyAssetFile(false,"baidu_tts/"+ TEXT_DATA_FILE,ttsDirPath+"/"+ TEXT_DATA_FILE);
    }

    /**
     * mkdirs also creates missing parent folders. If creation fails, the copy hits a
     * FileNotFoundException when it opens its destination.
     */
    private void createDirectory(String dir){
        File file = new File(dir);
        if(!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     *
     * @param isCover:是否覆盖已存在的目标文件
     * @param source:源文件
     * @param dest:目标文件
     */
    private void copyAssetFile(boolean isCover,String source, String dest) {
        File file = new File(dest);
        // With isCover false, an existing destination is kept, so both calls copy only on the
        // first run or after a file was removed.
        if(isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = getResources().getAssets().open(source);
                String path = dest;
                fos = new FileOutputStream(path);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at the end of the stream. Example: a 2500-byte asset is written
                // as 1024, 1024 and 452 bytes, and then the loop ends.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written file, so the existence check lets a later run try the
                // copy again.
                if (fos != null) file.delete();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static final String SPEECH_DATA_FILE = "bd_etts_speech_female.dat";
    private static final String TEXT_DATA_FILE = "bd_etts_text.dat";

}
