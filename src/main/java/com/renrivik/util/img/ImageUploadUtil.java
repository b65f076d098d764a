/*
 * Uploads one local image file to the server and reports the outcome through a ResponseCallback.
 * uploadPic checks the connection, runs uploadFileToWebServer on a new thread, reads the returned
 * JSON and posts a Message to a Handler. That Handler calls the callback on the thread whose
 * Looper it was built on. uploadFileToWebServer does the blocking multipart POST and never throws;
 * it turns every error into a string. The callback lives in a field, so a second uploadPic call
 * before the first finishes sends the first result to the newer callback.
 */
package com.renrivik.util.img;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renrivik.model.NetError;
import com.renrivik.util.NetWorkUtils;
import com.renrivik.util.bridge.ResponseCallback;
import com.renrivik.util.config.UrlPath;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * <p/>
 * 类名以及功能描述：上传头像(.png)或者其他的图片的方式的工具类
 */
public class ImageUploadUtil {

    /**
     * Read by the handler only when a result arrives, not when the upload starts.
     */
    private ResponseCallback mCallBack;

    public void uploadPic(final Context context,
                          ResponseCallback callBack,
                          final String filePath) {

        final NetWorkUtils netUtil = new NetWorkUtils(context);
        mCallBack = callBack;
        NetWorkUtils.NetWorkState state = netUtil.getConnectState();

        // Built with no Looper argument, so it binds to the calling thread's Looper; uploadPic
        // must be called from a thread that has one, such as the main thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // A what of 1 carries the uploaded image URL and any other value carries an error
                // text; a null or empty obj reaches neither callback method.
                if (msg.what == 1) {
                    if (msg.obj != null&&!msg.obj.equals("")) {
                        if(mCallBack!=null){
                            mCallBack.onSuccess(msg.obj.toString());
                        }
                    }
                } else {
                    if (msg.obj != null&&!msg.obj.equals("")) {
                        if(mCallBack!=null){
                            NetError netError = new NetError();
                            netError.ErrorMsg = msg.obj.toString();
                            // Every failure here uses code 0, so the message text is the only
                            // detail a caller gets.
                            netError.ErrorCode = 0;
                            mCallBack.onFail(netError);
                        }
                    }
                }
            }
        };
        // With no connection no thread starts, but the error still goes through the handler, so
        // the callback always runs later and never inside uploadPic.
        if (state != NetWorkUtils.NetWorkState.NONE) {
            // 开辟子线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 消息对象：每次上传取一个新的，发出后由消息队列回收
                    Message resultMsg = handler.obtainMessage();
                    String url = UrlPath.ROOT_URL + "/android/share/upload";
                    String response = uploadFileToWebServer(url, filePath);
                    try {
                        // The body is URL-decoded before parsing. A reply with errcode 1 and a
                        // data.url gives what 1 with that URL, while errcode 0 or below gives what
                        // 0 with errmsg.
                        JSONObject object = JSON.parseObject(URLDecoder.decode(response, "UTF-8"));
                        if (object.getInteger("errcode")>0) {
                            resultMsg.what = 1;
                            resultMsg.obj = object.getJSONObject("data").getString("url");
                        } else {
                            resultMsg.what = 0;
                            resultMsg.obj = object.getString("errmsg");
                        }

                    } catch (UnsupportedEncodingException e) {
                        resultMsg.what = 0;
                        resultMsg.obj = "编码错误";
                    } catch (RuntimeException e) {
                        // 返回内容不是JSON(如上传失败时的错误信息)、不是正确的URL编码或缺少errcode等字段,按失败处理
                        resultMsg.what = 0;
                        // The raw reply is passed on; for a local failure this is the [数据错误] text
                        // built by uploadFileToWebServer.
                        resultMsg.obj = response;
                    }
                    handler.sendMessage(resultMsg);
                }

            }).start();

        } else {
            handler.obtainMessage(0, "网络连接已经断开，请检查").sendToTarget();
        }

    }

    /**
     * Posts the file at fileName as a single multipart part named filesource, using the full path
     * as the filename, and returns the response body. On any exception it returns [数据错误] plus the
     * message instead of throwing. It blocks on network I/O, so it must not run on the main
     * thread.
     */
    public String uploadFileToWebServer(String uri, String fileName) {
        String HTTPBody;
        HttpURLConnection conn;
        String end = "\r\n";
        String twoHyphens = "--";
        // This boundary appears in the Content-Type header, before the part, and with a trailing
        // -- at the end of the body; all three must match.
        String boundary = "*****";
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data" + ";boundary=" + boundary);
            // Create a data output stream
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            // Write boundary
            ds.writeBytes(twoHyphens + boundary + end);
            ds.writeBytes("Content-Disposition: form-data; name=\"filesource\";"
                    + "filename=" + "\"" + fileName + "\"" + end);
            ds.writeBytes(end);
            // Write the image to the buffer
            FileInputStream fStream = new FileInputStream(fileName);
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            // Read the file
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            ds.writeBytes(end);
            ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            // close streams
            fStream.close();
            // Flushes so the whole body is sent before getInputStream waits for the reply.
            ds.flush();
            // Get the response
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                baos.write(ch);
            }
            // Bytes were read one at a time and are decoded here with the platform default
            // charset.
            HTTPBody = baos.toString();
            // Close connection
            conn.disconnect();
            is.close();
            baos.close();
        } catch (Exception e) {
            // Catches a bad URL, a missing file, a network failure and an HTTP error status raised
            // by getInputStream alike.
            HTTPBody = "[数据错误]" + e.getMessage();
        }
        return HTTPBody;
    }
}
