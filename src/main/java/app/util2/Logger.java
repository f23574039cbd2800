/*
 * Static logging facade over android.util.Log. Each public method passes a level code to print,
 * which builds a header naming the calling thread, method, class and source line, then writes the
 * message in pieces of at most 4000 characters. One global flag, set through LogConfig, turns all
 * output off. Codes 1, 2, 4, 8, 16 and 32 map to verbose through wtf; 242 and 243 pretty-print
 * JSON or XML and are written at debug level.
 */
package app.util2;

import android.util.Log;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Formatter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Logger {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * Global switch read on every print call; LogConfig changes it for all callers at once.
     */
    private static boolean enabled = true;
    private static String tag;

    public static class LogConfig {
        public LogConfig setEnabled(boolean enabled) {
            Logger.enabled = enabled;
            return this;
        }
    }

    public static void debug(Object object) {
        print(2, tag, object);
    }

    public static void debugWithTag(String tag, Object object) {
        print(2, tag, object);
    }

    public static void logErrorBlank() {
        print(16, tag, "");
    }

    public static void logError(Object object) {
        print(16, tag, object);
    }

    public static void logErrorWithTag(String tag, Object object) {
        print(16, tag, object);
    }

    /**
     * Only input that starts exactly with { or [ is parsed and re-indented with four spaces.
     * Leading whitespace, other text or a parse error returns the input unchanged.
     */
    private static String formatJson(String json) {
        try {
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.toString(4);
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                return jsonArray.toString(4);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String formatXml(String xml) {
        try {
            StreamSource xmlInput = new StreamSource(new StringReader(xml));
            StreamResult xmlOutput = new StreamResult(new StringWriter());
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty("indent", "yes");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            transformer.transform(xmlInput, xmlOutput);
            // Inserts a line break after the first '>' so the first tag of the output ends its own
            // line.
            return xmlOutput.getWriter().toString().replaceFirst(">", ">" + LINE_SEPARATOR);
        } catch (Exception e) {
            e.printStackTrace();
            return xml;
        }
    }

    public static void info(Object object) {
        print(4, tag, object);
    }

    /**
     * True for null, empty or all-whitespace strings; buildMessage uses it to decide when the
     * caller's class name becomes the tag.
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static void print(int type, String tag, Object... contents) {
        if (enabled) {
            String[] contentArr = buildMessage(type, tag, contents);
            String tagStr = contentArr[0];
            String msg = contentArr[1];
            // Codes outside these sets print nothing. 242 and 243 differ only in how buildMessage
            // formats the body; both are printed as debug.
            if (type == 1 || type == 2 || type == 4 || type == 8 || type == 16 || type == 32) {
                printChunked(type, tagStr, msg);
            } else if (type == 242 || type == 243) {
                printChunked(2, tagStr, msg);
            }
        }
    }

    // Splits long messages into pieces of 4000 characters
    private static void printChunked(int type, String tag, String msg) {
        int len = msg.length();
        int pos = 0;
        // Example: 9500 characters give chunkCount 2, so the loop prints 0–4000 and 4000–8000 and
        // the rest, 8000–9500, is printed after it. A message under 4000 characters is printed
        // whole.
        int chunkCount = len / 4000;
        if (chunkCount > 0) {
            for (int index = 0; index < chunkCount; index++) {
                int temp = pos + 4000;
                printLog(type, tag, msg.substring(pos, temp));
                pos = temp;
            }
            printLog(type, tag, msg.substring(pos, len));
            return;
        }
        printLog(type, tag, msg);
    }

    private static void printLog(int type, String tag, String msg) {
        switch (type) {
            case 1:
                Log.v(tag, msg);
                return;
            case 2:
                Log.d(tag, msg);
                return;
            case 4:
                Log.i(tag, msg);
                return;
            case 8:
                Log.w(tag, msg);
                return;
            case 16:
                Log.e(tag, msg);
                return;
            case 32:
                Log.wtf(tag, msg);
                return;
            default:
                return;
        }
    }

    private static String[] buildMessage(int type, String tag, Object... contents) {
        // The caller is found at a fixed stack depth that counts on exactly one public Logger
        // method between the caller and print. Routing print through any extra layer makes this
        // pick the wrong frame.
        StackTraceElement targetElement = Thread.currentThread().getStackTrace()[5];
        String className = targetElement.getClassName();
        // Reduces a name like app.ui.Main$1 to Main: the package is dropped, then everything from
        // the first $ is cut for inner or anonymous classes.
        String[] classNameInfo = className.split("\\.");
        if (classNameInfo.length > 0) {
            className = classNameInfo[classNameInfo.length - 1];
        }
        if (className.contains("$")) {
            className = className.split("\\$")[0];
        }
        if (isBlank(tag)) {
            tag = className;
        }
        // Header example: "Thread: main ==> onCreate(Main.java:42)" followed by a line separator.
        // The file name is assumed to match the class name.
        String header = new Formatter().format("Thread: %s ==> %s(%s.java:%d)" + LINE_SEPARATOR, new Object[]{Thread.currentThread().getName(), targetElement.getMethodName(), className, Integer.valueOf(targetElement.getLineNumber())}).toString();

        String msg = "Log with null object.";

        // A single argument is formatted by type code. Several arguments are listed one per line
        // as args[0] = ..., args[1] = ..., with a null item shown as the text null.
        if (contents != null) {
            int i;
            if (contents.length == 1) {
                String contentStr;
                if (contents[0] == null) {
                    contentStr = "null";
                } else {
                    contentStr = contents[0].toString();
                }
                if (type == 242) {
                    msg = formatJson(contentStr);
                } else if (type == 243) {
                    msg = formatXml(contentStr);
                } else {
                    msg = contentStr;
                }
            } else {
                StringBuffer sb = new StringBuffer();
                i = 0;
                for (Object contentItem : contents) {
                    String contentItemStr = contentItem == null ? "null" : contentItem.toString();
                    sb.append("args").append("[").append(i).append("]").append(" = ").append(contentItemStr).append(LINE_SEPARATOR);
                    i++;
                }
                msg = sb.toString();
            }
        }
        // Index 0 is the resolved tag and index 1 is the header plus body, as print expects.
        return new String[]{tag, header + msg};
    }
}
