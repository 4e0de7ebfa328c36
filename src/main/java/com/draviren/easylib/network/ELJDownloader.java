/*
 * Downloads one URL to a file on a background thread and reports the outcome to the request's
 * listener on the UI thread. doInBackground builds the URL and request, streams the response into
 * a temporary file, and sends progress through publishProgress. Errors are also sent through that
 * channel, as a -1 marker, after a status is stored on the request. onPostExecute then moves the
 * temporary file to its final folder and name. For POST, the params and files are built into a
 * multipart body in memory before being sent.
 */
package com.draviren.easylib.network;

import android.os.AsyncTask;

import com.draviren.easylib.core.ELJCoreHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;

public class ELJDownloader extends AsyncTask<String, Long, Boolean> {

    /**
     * Callbacks run on the UI thread; onProgress gets sizes in thousands of bytes, and onFailure
     * gets an ELJResponseStatus code.
     */
    public interface ELJDownloaderListner {
        public void onSuccess(int tag);

        public void onFailure(int errorCode, int tag);

        public void onProgress(long length, long total, int percentage, int tag);
    }

    /**
     * Separates the multipart parts; the same value must appear in the Content-Type header set in
     * writePostBytes.
     */
    private final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";

    private String tag_ = "ELJDownloader";

    private ELJDownloaderRequest request;

    public ELJDownloader(ELJDownloaderRequest request) {
        this.request = request;
    }

    /**
     * The URL is passed as args[0]; an AsyncTask instance can be executed only once, so each
     * download needs a new ELJDownloader.
     */
    public void download() {
        this.execute(request.getUrl());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... args) {

        FileOutputStream output = null;
        BufferedInputStream input = null;
        HttpURLConnection connection = null;

        StringBuffer buf = new StringBuffer();
        // Only GET puts params into the query string; for POST they go into the multipart body.
        // Keys are not encoded, but values are, so {q: "a b"} becomes "?q=a+b". Pairs follow
        // HashMap order.
        if (request.getRequestMethod() == ELJRequest.GET_METHOD && request.getParams() != null) {
            Iterator<String> keyIterator = request.getParams().keySet().iterator();
            int count = 0;
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                Object valueObj = request.getParams().get(key);
                String value = (valueObj == null ? "" : valueObj.toString());
                if (count == 0)
                    buf.append("?");
                try {
                    buf.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (keyIterator.hasNext()) {
                    buf.append("&");
                }
                count++;
            }
        }
        try {
            URL url;
            if (!args[0].startsWith("http://") && !args[0].startsWith("https://"))
                url = new URL("http://" + args[0] + buf.toString());
            else
                url = new URL(args[0] + buf.toString());

            connection = (HttpURLConnection) url.openConnection();
            if (request.getHeaders() != null) {
                HashMap<String, String> headersMap = request.getHeaders();
                Iterator<String> headerKetIterator = headersMap.keySet().iterator();
                String key;
                while (headerKetIterator.hasNext()) {
                    key = headerKetIterator.next();
                    connection.addRequestProperty(key, headersMap.get(key));
                }
            }
            // Added after the caller's headers, so a caller-set Accept gets a second value rather
            // than being replaced.
            connection.addRequestProperty("Accept", "*/*");
            connection.setInstanceFollowRedirects(true);

            if (request.getConnectTimeout() != ELJRequest.NO_TIMEOUT)
                connection.setConnectTimeout(request.getConnectTimeout());

            if (request.getRequestTimeout() != ELJRequest.NO_TIMEOUT)
                connection.setReadTimeout(request.getRequestTimeout());

            input = null;

            // The target folder must lie under the app's internal writeable path; otherwise the
            // request fails with a file-create error before it is sent.
            if (!request.getFilePath().contains(ELJCoreHelper.getInternalWriteablePath())) {
                request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeFileCreateError);
                publishProgress(-1L);
                return false;
            }

            if (request.getRequestMethod() == ELJRequest.GET_METHOD) {
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                input = new BufferedInputStream(connection.getInputStream());
            } else {
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // The body is written only when there are params or files to send; otherwise the
                // response stream is opened as it is.
                if (request.getParams() != null || request.getFiles() != null) {
                    byte[] bytes = buildPostRequest();
                    input = writePostBytes(connection, input, bytes);
                } else {
                    input = new BufferedInputStream(connection.getInputStream());
                }
            }

            // The temporary name is the 32-hex-digit MD5 of the target folder followed by the file
            // name, so the same name in different folders does not collide. The temp folder must
            // already exist, or FileOutputStream throws an IOException that is reported as a
            // failure.
            File file = new File(ELJCoreHelper.getInternalWriteablePath() + "temp/");
            File theFile = new File(file, getMD5(request.getFilePath()) + request.getFileName());

            output = new FileOutputStream(theFile);
            double total = connection.getContentLength();
            byte data[] = new byte[1024];
            double count = 0;
            // Starting at -5 lets the first chunk with 0% or more publish; after that an update is
            // sent only each time the percentage rises by at least 5.
            int prePros = -5;
            int clSize;
            while ((clSize = input.read(data)) > 0) {
                // Returning null stops here; AsyncTask then calls onCancelled instead of
                // onPostExecute, so the listener gets no callback.
                if (isCancelled()) {
                    output.flush();
                    output.close();
                    return null;
                }
                count += clSize;
                output.write(data, 0, clSize);
                int per = (int) (count / total * 100);
                if (per >= prePros + 5) {
                    prePros = per;
                    // Sizes are sent in thousands of bytes: after 5120 of 10000 bytes this
                    // publishes (5, 10, 51). onProgressUpdate reads only the first two values.
                    publishProgress((long) (count / 1000), (long) (total / 1000), (long) per);
                }
            }

            output.flush();
            output.close();
            output = null;

            connection.disconnect();
            connection = null;
            return true;
        } catch (MalformedURLException e) {
            // errors are reported to the listener through the progress channel
            request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeInvalidRequest);
            // The -1 marker makes onProgressUpdate call onFailure with the status stored just
            // above. Because that status is no longer None, onPostExecute does not report a second
            // failure.
            publishProgress(-1L);
            e.printStackTrace();
        } catch (UnknownHostException e) {
            request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeInvalidRequest);
            publishProgress(-1L);
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeTimeout);
            publishProgress(-1L);
            e.printStackTrace();
        } catch (IOException e) {
            request.setResponseStatus(ELJResponseStatus.kELNetworkStatusCodeFailed);
            publishProgress(-1L);
            e.printStackTrace();
        } finally {
            // Closes the file and connection on every exit path, including the early returns and
            // the catches.
            if (output != null) {
                try {
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) connection.disconnect();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // The old target is deleted before the temporary file is copied, and the folder is created
        // if needed, because copyFile writes to a fresh FileOutputStream.
        if (result) {
            File oldFile = new File(request.getFilePath());
            oldFile = new File(oldFile, request.getFileName());
            if (oldFile.exists()) {
                oldFile.delete();
            }

            File file = new File(ELJCoreHelper.getInternalWriteablePath() + "temp/");
            File theFile = new File(file, getMD5(request.getFilePath()) + request.getFileName());

            if (theFile.exists()) {

                File fileFolder = new File(request.getFilePath());
                if (!fileFolder.exists()) {
                    fileFolder.mkdirs();
                }

                File outFile = new File(request.getFilePath(), request.getFileName());
                if (outFile.exists()) {
                    outFile.delete();
                }
                if (!moveFile(theFile, outFile))
                    request.getListner().onFailure(ELJResponseStatus.kELNetworkStatusCodeFileCreateError, request.getTag());
            }
            request.getListner().onSuccess(request.getTag());
        } else if (request.getResponseStatus() == ELJResponseStatus.kELNetworkStatusCodeNone) {
            request.getListner().onFailure(ELJResponseStatus.kELNetworkStatusCodeFailed, request.getTag());
        }
    }

    @Override
    protected void onProgressUpdate(Long... persent) {
        // A first value of -1 marks an error from doInBackground. Otherwise the percentage is
        // recomputed from the kilobyte values, so 5 of 10 gives 50.
        if (persent[0] == -1) {
            request.getListner().onFailure(request.getResponseStatus(), request.getTag());
        } else {
            request.getListner().onProgress(persent[0], persent[1], (int) (persent[0] * 1f / (persent[1] * 1f) * 100), request.getTag());
        }
        super.onProgressUpdate(persent[0]);
    }

    public String getMD5(String plainText) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(plainText.getBytes());
        BigInteger bigInt = new BigInteger(1, md.digest());
        // %032x left-pads with zeros, so the result is always 32 hex digits, even when the
        // digest's top bytes are zero.
        return String.format("%032x", bigInt);
    }

    /**
     * Copies the whole source in one transferTo call; the channels are closed only if the transfer
     * does not throw.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dst).getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        if (inChannel != null) {
            inChannel.close();
        }

        if (outChannel != null) {
            outChannel.close();
        }

    }

    /**
     * Copies the file and then deletes the source; returns false if the copy throws. The delete
     * result is not checked.
     */
    public static boolean moveFile(File aSrc, File aDes) {

        boolean move = false;
        try {
            copyFile(aSrc, aDes);
            if (aSrc.exists()) {
                aSrc.delete();
            }

            move = true;
        } catch (IOException e) {
            e.printStackTrace();
            move = false;
        }

        return move;
    }

    /**
     * The body is the params section, then each file's part header followed by its raw bytes, then
     * the closing boundary. The loop's update clause writes each file's bytes after its header. A
     * missing file aborts with an IOException, which is reported as a failed request.
     */
    private byte[] buildPostRequest() throws IOException {
        final String params = getParamBoundaryMessage(BOUNDARY, request.getParams());
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(params.getBytes());
        File file;
        if (request.getFiles() != null) {
            for (Iterator<String> i = request.getFiles().keySet().iterator(); i.hasNext(); bos.write(fileToBytes(file))) {
                String key = i.next();
                file = request.getFiles().get(key);
                if (!file.exists()) {
                    throw new IOException(file.getName() + " not found");
                }
                String fileHeaders = getFileBoundaryMessage(BOUNDARY, key, file);
                bos.write(fileHeaders.getBytes());
            }
        }

        String endBoundary = new String("\r\n--".concat(BOUNDARY).concat("--").concat("\r\n").getBytes(), "UTF-8");
        bos.write(endBoundary.getBytes());
        final byte[] postBytes = bos.toByteArray();
        bos.close();
        return postBytes;
    }

    /**
     * Starts with a CRLF, then adds one form-data part per param; each value is appended by the
     * loop's update clause after its headers. Null values are sent as empty strings.
     */
    protected String getParamBoundaryMessage(String boundary, HashMap<String, Object> params)
            throws UnsupportedEncodingException {
        StringBuffer res = new StringBuffer("\r\n".getBytes().length);
        res.append(new String("\r\n".getBytes(), "UTF-8"));
        if (params != null) {
            String key;
            Object valueObj;
            String value;
            for (Iterator<String> i = params.keySet().iterator(); i.hasNext(); res.append(new String(
                    value.getBytes(),
                    "UTF-8"
            ))) {
                key = i.next();
                valueObj = params.get(key);
                value = "";
                if (valueObj != null) {
                    value = valueObj.toString();
                }
                res.append(new String(("\r\n--" + boundary + "\r\n").getBytes(), "UTF-8"));
                String header = "Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n";
                res.append(new String(header.getBytes(), "UTF-8"));
            }
        }

        return res.toString();
    }

    private String getFileBoundaryMessage(String boundary, String key, File file) throws UnsupportedEncodingException {
        String[] parts;
        String fileName;
        StringBuffer res;
        String message;
        res = new StringBuffer("\r\n".getBytes().length);
        res.append(new String("\r\n".getBytes(), "UTF-8"));
        // The filename sent is the last "/"-separated part of the absolute path, so
        // "/data/x/photo.jpg" gives "photo.jpg".
        parts = file.getAbsolutePath().split("/");
        fileName = parts[parts.length - 1];
        if (file != null) {
            res.append(new String(("\r\n--" + boundary + "\r\n").getBytes(), "UTF-8"));
            message = "Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + fileName + "\"\r\n";
            res.append(new String(message.getBytes(), "UTF-8"));
            message = "Content-Type: application/octet-stream\r\n\r\n";
            res.append(new String(message.getBytes(), "UTF-8"));
        }

        message = res.toString();
        return message;
    }

    /**
     * Reads the whole file into memory, so each uploaded file is held in full in the POST body.
     */
    protected byte[] fileToBytes(final File file) throws IOException {
        final ByteArrayOutputStream dest = new ByteArrayOutputStream();
        final FileInputStream inputStream = new FileInputStream(file);
        final byte[] buf = new byte[1024];
        int n = -1;
        while (-1 < (n = inputStream.read(buf, 0, buf.length))) {
            dest.write(buf, 0, n);
        }
        inputStream.close();
        dest.close();
        if (inputStream != null) {
            inputStream.close();
        }
        return dest.toByteArray();
    }

    protected BufferedInputStream writePostBytes(
            final URLConnection conn, final BufferedInputStream bis,
            final byte[] postBytes) throws IOException {
        // With null bytes nothing is sent and the given stream is returned as it is.
        if (postBytes != null) {
            conn
                    .setRequestProperty("Content-Type","multipart/form-data; boundary=" + BOUNDARY);
            conn.setDoOutput(true);
            final OutputStream writer = conn.getOutputStream();
            writer.write(postBytes);
            writer.flush();
            writer.close();
            return new BufferedInputStream(conn.getInputStream());
        }
        return bis;
    }

    /**
     * cancel(true) interrupts the worker; the download loop also checks isCancelled between
     * 1024-byte chunks.
     */
    public void invalidate() {
        cancel(true);
    }
}
