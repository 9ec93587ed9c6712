/*
 * Sends login and sign-in forms to a score server over HTTP, one request at a time per instance.
 * Each call runs connect, then post, then reads the response code, and disconnects in a finally
 * block. The shared connection field ties these steps together: connect fills it, post and
 * readResponse use it, and disconnect clears it so the next connect can proceed. login keeps the
 * response body for getResponseBody.
 */
package sk.minotra.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

import sk.minotra.FastClick;

public class ServerConnection {

    private String responseBody;
    /**
     * The read buffer is reused across reads when the body length is unknown.
     */
    private byte[] readBuffer = new byte[255];
    public HttpConnection connection = null;
    /**
     * busy is set while Connector.open runs and is checked together with connection under the
     * lock.
     */
    private Boolean busy = new Boolean(false);

    // The jad property Score-Server (such as http://localhost:8765) stands for the host of every call.
    protected final String url(String host) {
        String server = FastClick.instance.getAppProperty("Score-Server");
        return server != null ? server : host;
    }

    private HttpConnection openConnection(String url) throws IOException {
        synchronized (this) {
            // openConnection returns null while another open is in progress or a connection is
            // still held; connect treats null as "retry".
            if (busy || connection != null) {
                return null;
            }
            busy = new Boolean(true);
        }
        try {
            // The open happens outside the lock. If it throws, the exception leaves connect
            // directly, without a retry.
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Encoding", "UTF-8");
        } finally {
            // busy is reset even when opening fails. On success, connection stays set until
            // disconnect.
            busy = new Boolean(false);
        }
        return connection;
    }

    public final void connect(String url) throws Exception {
        long start = System.currentTimeMillis();
        do {
            // connect yields and retries until openConnection succeeds or 5000 ms have passed.
            if (openConnection(url) != null) {
                break;
            }
            try {
                Thread.yield();
            } catch (Exception e) {
            }
            if (start + 5000 < System.currentTimeMillis()) {
                throw new Exception("Can't attach connection! (timeout=5000)");
            }
        } while (true);
    }

    public final int login(String email, String password) throws Exception {
        int status = -1;
        this.connect(url("http://www.scores.example") + "/svc/login");
        try {
            post("user=" + encode(email) + "&" + "pass=" + encode(password));
            // Status stays -1 for a 200 with an empty body, is 0 for a 200 with a body, 1 for a
            // 403 and 2 for a 401. Any other code throws.
            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {
                this.responseBody = readResponse();

                if (this.responseBody != null && !this.responseBody.equals("")) {
                    status = 0;
                }
            } else if (responseCode == 403) {
                status = 1;
            } else if (responseCode == 401) {
                status = 2;
            } else {
                throw new Exception("HTTP error: " + responseCode);
            }

        } catch (Exception ex) {

            throw ex;
        } finally {

            // Disconnecting on every path frees the connection field for the next call.
            this.disconnect();

        }
        return status;
    }

    public final boolean signIn(String email, String password) throws Exception {
        this.connect(url("http://www.scores.example") + "/svc/signin");
        try {
            post("user=" + encode(email) + "&" + "pass=" + encode(password));

            // signIn returns true for a 200 and false for a 401; any other code throws.
            int responseCode = connection.getResponseCode();

            if (responseCode == 200) {

                return true;
            } else if (responseCode == 401) {

                return false;
            } else {

                throw new Exception("HTTP error: " + responseCode);
            }
        } catch (Exception e) {
            
            throw e;
        } finally {

            this.disconnect();
        }
    }

    // sends the parameters as a form body, so that they stay out of the URL
    private void post(String params) throws IOException {
        // The method and headers are set before the output stream is opened.
        connection.setRequestMethod(HttpConnection.POST);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream os = connection.openOutputStream();
        // The encoded parameters are plain ASCII, so the default charset writes them unchanged.
        os.write(params.getBytes());
        os.close();
    }

    // percent-encodes a parameter value as UTF-8
    private static String encode(String value) {
        if (value == null) {
            return null;
        }
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = value.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0–255, so ch >> 4 stays within 0–15. For
            // example, byte -61 becomes 195, which is written as "%C3".
            int ch = bytes[i] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '-' || ch == '_' || ch == '.' || ch == '~') {
                sb.append((char) ch);
            } else {
                // Characters outside the kept set become %XX from each UTF-8 byte. A space becomes
                // "%20", and 'é' (two bytes) becomes "%C3%A9".
                sb.append('%').append("0123456789ABCDEF".charAt(ch >> 4)).append("0123456789ABCDEF".charAt(ch & 0xF));
            }
        }
        return sb.toString();
    }

    public final String readResponse() throws IOException {
        InputStream is = null;
        ByteArrayOutputStream bas = null;
        String responseBody = null;
        try {
            is = ((InputConnection) connection).openInputStream();
            // getLength gives -1 when the server sends no length.
            int len = (int) ((ContentConnection) connection).getLength();
            if (len == -1) {
                // unknown length: read until end of stream
                int ch;
                bas = new ByteArrayOutputStream();
                // Each read fills at most 255 bytes, and the output stream collects them all.
                while ((ch = is.read(readBuffer)) != -1) {
                    bas.write(readBuffer, 0, ch);
                }
                responseBody = new String(bas.toByteArray());
            } else {
                byte[] temp = new byte[len];
                // a body that comes in several packets takes several reads
                int read = 0;
                int n;
                // The offset advances by each read's count. If the stream ends early, the loop
                // stops.
                while (read < len && (n = is.read(temp, read, len - read)) != -1) {
                    read += n;
                }
                // Only the bytes actually read are decoded, using the default charset.
                responseBody = new String(temp, 0, read);
            }
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        // Surrounding whitespace is removed, so a body of only whitespace counts as empty in
        // login.
        return responseBody.trim();
    }

    public final void disconnect() {
        try {
            ((Connection) connection).close();
            // Clearing the field is what lets openConnection accept the next call.
            connection = null;
        } catch (Exception e) {
        }
    }

    public final String getResponseBody() {
        return responseBody;
    }
}
