/*
 * Uploads one file to an FTP server (the connector's, for its firmware update) in passive binary
 * mode over plain sockets: log in, change to (or create) the remote folder, store the file under
 * its own name. Progress goes to the handler as message 41 (obj: percent), the end as 37 (stored)
 * or 38 (failed). The host ("host" or "host:port") comes from the caller.
 */
package common.app.main.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The String arguments given to execute are never read; every input comes from the constructor,
 * and each progress value is a whole percent from 0 to 100.
 */
public class FtpUploadTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = "FtpUploadTask";
    public static final int MSG_PROGRESS = 41;
    public static final int MSG_DONE = 37;
    public static final int MSG_FAILED = 38;
    private static final int PORT = 21;
    private static final int TIMEOUT_MS = 15000;

    private final String host;
    private final String user;
    private final String password;
    private final String localPath;
    private final String remoteDir;
    private final Handler handler;

    /**
     * Set up at the start of doInBackground and used by command and readReply, so those two only
     * work on the background thread once the socket is connected.
     */
    private Socket control;
    private BufferedReader reader;
    private Writer writer;
    /** The last reply line, read for the PASV address. */
    private String lastReply = "";

    public FtpUploadTask(String host, String user, String password, String localPath, String remoteDir, Handler handler) {
        this.host = host;
        this.user = user;
        this.password = password;
        this.localPath = localPath;
        this.remoteDir = remoteDir;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        File file = new File(localPath);
        if (!file.isFile()) {
            Log.w(TAG, "no file " + localPath);
            return false;
        }
        try {
            control = new Socket();
            // A host may name its port ("host:port"); else the FTP port
            int colon = host.lastIndexOf(':');
            control.connect(colon > 0 ? new InetSocketAddress(host.substring(0, colon),
                    Integer.parseInt(host.substring(colon + 1))) : new InetSocketAddress(host, PORT), TIMEOUT_MS);
            control.setSoTimeout(TIMEOUT_MS);
            reader = new BufferedReader(new InputStreamReader(control.getInputStream(), "UTF-8"));
            writer = new OutputStreamWriter(control.getOutputStream(), "UTF-8");
            // The server's greeting must be read before the first command, or each later reply
            // would be matched to the wrong command.
            expect(readReply(), 220);
            int code = command("USER " + user);
            // A 331 reply asks for the password; a server that answers USER with 230 at once skips
            // PASS.
            if (code == 331) {
                code = command("PASS " + password);
            }
            expect(code, 230);
            // Binary type keeps the file's bytes unchanged on the server.
            expect(command("TYPE I"), 200);
            // Any reply outside 2xx counts as a failed CWD. The MKD reply is ignored, so a folder
            // that already exists is fine, and only the second CWD has to succeed with 250.
            if (remoteDir != null && !remoteDir.isEmpty() && command("CWD " + remoteDir) / 100 != 2) {
                command("MKD " + remoteDir);
                expect(command("CWD " + remoteDir), 250);
            }
            // The passive data connection is opened before STOR, so the server has a socket to
            // read the file from once it accepts the command.
            Socket data = openPassive();
            try {
                int reply = command("STOR " + file.getName());
                // 125 and 150 both mean the server is ready to receive the data.
                if (reply != 125 && reply != 150) {
                    throw new IOException("STOR refused: " + reply);
                }
                long total = file.length();
                long sent = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file); OutputStream out = data.getOutputStream()) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // A cancel ends the upload through the IOException catch, so the task
                        // returns false.
                        if (isCancelled()) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, n);
                        sent += n;
                        // For example, total 20000 bytes after two reads of 8192 gives sent 16384,
                        // which is 81 percent. The check on total avoids dividing by zero.
                        int percent = total > 0 ? (int) (sent * 100 / total) : 100;
                        // Progress is published only when the whole percent changes, so there are
                        // at most 101 progress messages.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            publishProgress(percent);
                        }
                    }
                }
            } finally {
                // Closing the data connection marks the end of the file in stream mode. The 226
                // reply is read only after this, so it does not wait on an open transfer.
                data.close();
            }
            expect(readReply(), 226);
            // The QUIT reply code is ignored, because the file is already stored.
            command("QUIT");
            return true;
        } catch (IOException e) {
            Log.w(TAG, "upload to " + host + " failed: " + e);
            return false;
        } finally {
            // The control socket is closed on every path, success or failure.
            try {
                if (control != null) {
                    control.close();
                }
            } catch (IOException ignored) {
                // closing anyway
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, values[0]));
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        if (handler != null) {
            // A null result is treated as a failure.
            handler.sendEmptyMessage(done != null && done ? MSG_DONE : MSG_FAILED);
        }
    }

    private int command(String line) throws IOException {
        // FTP commands end with CRLF, and the flush sends each command before its reply is
        // awaited.
        writer.write(line + "\r\n");
        writer.flush();
        return readReply();
    }

    /** Reads one reply (multi-line replies included) and returns its code. */
    private int readReply() throws IOException {
        String line = reader.readLine();
        if (line == null || line.length() < 3) {
            throw new IOException("connection closed");
        }
        String code = line.substring(0, 3);
        // A dash after the code starts a multi-line reply. Lines are skipped until one starts with
        // the same code and a space, for example "230-" through to "230 ", and that final line
        // becomes lastReply.
        if (line.length() > 3 && line.charAt(3) == '-') {
            String end = code + " ";
            while ((line = reader.readLine()) != null && !line.startsWith(end)) {
                // continuation lines
            }
        }
        lastReply = line;
        return Integer.parseInt(code);
    }

    private static void expect(int code, int wanted) throws IOException {
        if (code != wanted) {
            throw new IOException("FTP reply " + code + ", expected " + wanted);
        }
    }

    private Socket openPassive() throws IOException {
        expect(command("PASV"), 227);
        Matcher m = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+),(\\d+),(\\d+)").matcher(lastReply);
        if (!m.find()) {
            throw new IOException("bad PASV reply: " + lastReply);
        }
        String dataHost = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
        // The last two numbers of the PASV reply give the port as high*256+low, for example 19,137
        // gives 19*256+137 = 5001.
        int dataPort = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));
        Socket data = new Socket();
        data.connect(new InetSocketAddress(dataHost, dataPort), TIMEOUT_MS);
        data.setSoTimeout(TIMEOUT_MS);
        return data;
    }
}
