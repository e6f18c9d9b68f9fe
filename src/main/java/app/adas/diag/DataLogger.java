/*
 * Appends one timestamped, tagged line per call to a text file under the application base
 * directory.
 */
package app.adas.diag;

import app.launch.pro.utils.file.AdasFileIo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataLogger{

	/**
	 * Computed once when the class loads; the field is public and can be reassigned.
	 */
	public static String logFilePath = AppConfig.getBaseDir() + "/launch_data.txt";

    public static void writeLog(String tag, String data)
    {
        Date date = new Date(System.currentTimeMillis());     
        // Example line: date and time in this pattern, then " [tag] data" and a newline.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
        StringBuilder  _data = new StringBuilder();
        _data.append(formatter.format(date));
        _data.append(" ");
        _data.append("[");
        _data.append(tag);
        _data.append("] ");
        _data.append(data);
        _data.append("\n");
        AdasFileIo.writeText(_data.toString(), logFilePath, true);
    }
}
